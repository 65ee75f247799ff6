/**
 * Builds MuiMuiBehavior objects from (x, y) pairs, each with its own textured quad sprite added to
 * the renderer, and drives them every frame. onInit updates each listed index once until onRestore
 * reloads flags from the engine. onHit passes every listed index to a proximity check on each
 * call, without per-blob filtering. onEnter removes the sprites and drops both arrays.
 */
public final class ExplosionGroup extends Unit {
    /**
     * Squared form of the constructor's radius; it holds 10 only until the constructor runs.
     */
    public float radiusSq = 10.0f;
    FigureSprite emitter1 = null;
    FigureSprite emitter2 = null;
    MuiMuiBehavior[] explosions = null;

    public final void onInit(int[] processList) {
        int index = 0;

        for (index = processList.length; --index >= 0;) {
            int i = processList[index];

            if (this.flags[i] == false) {
                this.explosions[i].update();
                this.flags[i] = true;
            }
        }
    }

    public final void onRestore() {
        boolean[] crates = GameEngine.getFlags();
        int destOffset = 0;

        System.arraycopy(crates, 0, this.flags, destOffset, this.flags.length);
    }

    public final void onUpdate() {
        // Returns every explosion to state 0 and restarts both of its animations.
        for (int i = explosions.length; --i >= 0;) {
            MuiMuiBehavior explosion = explosions[i];
            explosion.state = 0;
            explosion.hopAnimation.reset();
            explosion.swingAnimation.reset();
        }
    }

    public final void onLoad(int[] explosionLevelData) {
        // Each entry takes two ints, x and y, and y is reduced by 4 for both the sprite and the
        // logical position. For example, entry 2 reads data[4] and data[5].
        int count = explosionLevelData.length / 2;

        this.flags = new boolean[count];
        this.explosions = new MuiMuiBehavior[count];

        FigureSprite emitter = null;
        Renderer3D gfxEngine = Renderer3D.getInstance();

        for (int i = 0; i < count; i++) {
            MuiMuiBehavior e = new MuiMuiBehavior(this);

            e.sprite = gfxEngine.createEffect(null, 4, true);

            MuiMuiBehavior.loadTextureFor(e, 1);
            MuiMuiBehavior.loadTextureFor(e, 2);
            MuiMuiBehavior.loadTextureFor(e, 3);
            MuiMuiBehavior.loadTextureFor(e, 1);

            e.sprite.clear();
            e.sprite.setBlendModeC();
            // Builds a 32×32 quad centred on the position, with texture coordinates running from 0
            // to 63 across it.
            e.sprite.addVertexWithTexture(-16, 16, 0, 0, 0);
            e.sprite.addVertexWithTexture(16, 16, 0, 63, 0);
            e.sprite.addVertexWithTexture(16, -16, 0, 63, 63);
            e.sprite.addVertexWithTexture(-16, -16, 0, 0, 63);

            gfxEngine.addEffect(e.sprite);
            e.sprite.setPosition(explosionLevelData[i << 1], explosionLevelData[(i << 1) + 1] - 4, 400);
            e.position.set(explosionLevelData[i << 1], explosionLevelData[(i << 1) + 1] - 4);
            explosions[i] = e;
        }

        this.loaded = true;
    }

    public final void onHit(Blob blob, int[] explosionIndices) {
        int collisionIndex = 0;

        for (collisionIndex = explosionIndices.length; --collisionIndex >= 0;) {
            this.explosions[explosionIndices[collisionIndex]].checkPlayerProximity(blob);
        }
    }

    public final void onEnter() {
        // The null check covers the state before onLoad and after an earlier onEnter. After this
        // call, onLoad must run again before other handlers use explosions or flags.
        if (explosions != null) {
            for (int i = 0; i < explosions.length; i++) {
                Renderer3D.getInstance().removeEffect(explosions[i].sprite);
            }
        }

        explosions = null;
        flags = null;
    }

    /** Hides a collected MuiMui; onUpdate shows it again when the stage restarts. */
    final void removeExplosion(int index) {
        this.explosions[index].sprite.visible = false;
    }

    public ExplosionGroup(GameEngine stage, String name, int priority, float radius) {
        super(stage, name, 400);
        this.id = 0;
        this.radiusSq = radius * radius;

        Renderer3D gfxEngine = Renderer3D.getInstance();
    
        emitter1 = gfxEngine.createFigure(null);
        emitter1.loadFigure("/MuiExplosion1.mbac");
        emitter2 = gfxEngine.createFigure(null);
        emitter2.loadFigure("/MuiExplosion2.mbac");

        this.active = true;
    }

}
