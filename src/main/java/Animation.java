/**
 * Times how long every unit in BattleManager stays inside the IntRect area, calling overridable
 * hooks as the count is dropped, completes and is held. step runs once per frame: a unit outside
 * the rectangle resets the count; otherwise elapsed rises toward duration, and then holdCounter
 * counts holdFrames more steps before step returns true.
 */
public class Animation {
    public final int duration;
    protected int holdFrames;
    protected int elapsed;

    private int holdCounter;
    private Vec2 lastPosition;
    private boolean wasInside;
    private boolean stillInside;
    private int missCount;
    private IntRect area;
    private Vec2 offset;


    public Animation(GameEngine parent, Vec2 offset, IntRect bounds, int duration, int holdFrames) {
        this.elapsed = 0;
        this.area = null;
        this.offset = new Vec2();
        this.holdCounter = 0;
        this.lastPosition = null;
        this.wasInside = false;
        this.stillInside = false;
        this.missCount = 0;
        this.area = bounds;
        this.offset.set(offset);
        this.duration = duration;
        this.holdFrames = holdFrames;

    }

    public void reset() {
        // Does nothing before any step has counted; a count thrown away, finished or not, fires
        // onStart, which gives the units back to the player. missCount is kept.
        if (this.elapsed == 0) return;
        this.onStart();
        this.holdCounter = 0;
        this.elapsed = 0;

    }

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onHold() {
    }

    public void onEnd() {
    }

    public final boolean step() {
        BattleManager battle = BattleManager.getInstance();
        this.wasInside = true;
        this.stillInside = true;
        Blob blob = null;
        int size = battle.units.size();
        while (--size >= 0) {
            blob = (Blob) battle.units.elementAt(size);
            this.lastPosition = blob.getCenter(false);
            if (!this.area.contains((int) this.lastPosition.x, (int) this.lastPosition.y)) {
                this.reset();
                return false;
            }

            if (blob.getLevel() != 1) {
                this.wasInside = false;
            }
            // stillInside drops if any unit is neither touching nor has any collisions.
            if (!blob.isTouching() && blob.collidedCount == 0) {
                this.stillInside = false;
            }
        }
        this.onEnd();
        // When every unit is at level 1, the count jumps to half, so a duration of 60 continues
        // from 30.
        if (this.wasInside && this.elapsed < this.duration >> 1) {
            this.elapsed = this.duration >> 1;
        }
        if (!this.stillInside) {
            ++this.missCount;
        } else {
            this.missCount = 0;
        }
        // Four consecutive steps in which some unit lost contact restart an unfinished count.
        if (this.missCount > 3 && this.elapsed < this.duration) {
            this.reset();
        }

        if (this.elapsed < this.duration) {
            ++this.elapsed;
            if (this.elapsed == this.duration) {
                this.onComplete();
                if (!this.wasInside) {
                    battle.setLocked(false);
                }
            }
        } else {
            // With a duration of 60 and holdFrames of 10, the step that brings elapsed to 60 fires
            // onComplete. holdCounter climbs over the next ten steps, and the eleventh step
            // returns true, as does every step after it.
            if (this.holdCounter >= this.holdFrames) {
                this.onHold();
                return true;
            }

            ++this.holdCounter;
        }
        return false;
    }
}
