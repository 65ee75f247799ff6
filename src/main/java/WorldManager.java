/*
 * Lazy singleton that holds the scene's Event actors and advances them on each update. An update
 * first derives a pointer vector from the camera position. It then makes three passes over the
 * actors that overlap the renderer viewport. The first applies force and steps, the second
 * collides with every battle unit, and the third clamps, registers in cells and animates actors
 * whose center lies in an enlarged box. scrollOffset is then cleared, so a value set between
 * updates applies once. releaseAll reloads each actor's model before emptying the list.
 */
import java.util.Vector;

public final class WorldManager {
    private static WorldManager instance;

    Vector actors = new Vector();
    float scrollOffset = 0.0f;
    private IntRect viewport = new IntRect();

    private Vec2 cameraPoint = new Vec2();


    private WorldManager() {
    }

    public static WorldManager getInstance() {
        if (instance == null) {
            instance = new WorldManager();
        }
        return instance;
    }


    public final void releaseAll() {
        for (int i = 0; i < actors.size(); i++) {
            ((Event) actors.elementAt(i)).reloadModel();
        }
        actors.removeAllElements();
    }


    public final void update(Vec2 cameraPos) {

        // Scale the direction out to 140 units, tilt it down by one unit and restore its length
        Vec2.scale(cameraPos, 140.0f, this.cameraPoint);
        float length = this.cameraPoint.length();
        this.cameraPoint.normalize();
        this.cameraPoint.y -= 1.0f;
        this.cameraPoint.normalize();
        this.cameraPoint.scale(length);


        int size = this.actors.size();
        IntRect viewport = Renderer3D.getInstance().getViewport();
        int i = size;
        // Separate passes let every collision see each visible actor after it has stepped.
        while (--i >= 0) {
            Event actor = (Event) this.actors.elementAt(i);


            if (viewport.overlaps(actor.pointBounds)) {
                actor.applyPointerForce(cameraPoint, scrollOffset);
                actor.step();
                actor.update();
            }
        }


        Vector units = BattleManager.getInstance().units;
        int actorIndex = size;
        while (--actorIndex >= 0) {
            Event actor = (Event) this.actors.elementAt(actorIndex);


            if (viewport.overlaps(actor.pointBounds)) {
                int unitCount = units.size();
                while (--unitCount >= 0) {
                    Blob blob = (Blob) units.elementAt(unitCount);


                    actor.collideWith(blob);
                }
            }
        }


        int actorCount = this.actors.size();
        int halfWidth = (viewport.right - viewport.left) / 2;
        // Height is top minus bottom, so top is the larger y. For example, a 0..240 by 0..320
        // viewport gives center (120, 160) and an animation box from -84 to 324 by -84 to 404.
        int halfHeight = (viewport.top - viewport.bottom) / 2;
        int marginX = (int) (halfWidth + 84.0f);
        int marginY = (int) (halfHeight + 84.0f);
        int centerX = viewport.left + halfWidth;
        int centerY = viewport.bottom + halfHeight;
        int index = actorCount;
        while (--index >= 0) {
            Event actor = (Event) this.actors.elementAt(index);


            if (viewport.overlaps(actor.pointBounds)) {
                actor.clampVelocity();
                actor.registerInCells();

                Vec2 p = actor.getCenter(false);


                this.viewport.left = centerX - marginX;
                this.viewport.right = centerX + marginX;
                this.viewport.top = centerY + marginY;
                this.viewport.bottom = centerY - marginY;

                if (this.viewport.contains((int) p.x,
                        (int) p.y)) {
                    actor.animate();
                }
            }
        }

        this.scrollOffset = 0.0f;
    }
}
