/**
 * Drives a timed event for one level object. In state 0, each update steps the sprite, resets it
 * when the unit total falls below minLevel, and at elapsed 40 enables and selects all units. When
 * elapsed reaches duration and every unit is level 1, it averages the unit centres, picks the blob
 * touching the face mesh that lies farthest in x from that mean, and one time in five pushes it
 * with an impulse. In state 1 a 230-tick timer triggers the "open" animations at tick 180 and,
 * once it ends, applies the flags, restarts music and moves to state 2, where update does nothing.
 */
public final class Shooter
{
    private LoopCounter timer;
    int state;
    int minLevel;
    private SerenadeState sprite;
    private Vec2 origin;
    private int ownerId;
    private IntRect bounds;
    private Vec2 sumVector;
    private Vec2 impulse;
    private float angleDelta;
    private Blob target;
    private final AnimationLoader ownerLevel;

    public Shooter(AnimationLoader level, int id, int x, int y, int minLevel, int left, int top, int right, int bottom)
    {
        ownerLevel = level;
        timer = new LoopCounter(230, false, false);
        state = 0;
        this.minLevel = 0;
        sprite = null;
        origin = new Vec2();
        ownerId = -1;
        bounds = new IntRect();
        new Vec2();
        sumVector = new Vec2();
        impulse = new Vec2();
        angleDelta = 0.0F;
        target = null;
        ownerId = id;
        origin.x = x;
        origin.y = y;
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
        sprite = new SerenadeState(this, origin, bounds, 90, 90);
        this.minLevel = minLevel;
    }

    public final void update()
    {
        if (state == 1)
        {
            timer.advance(1);
            // The limit is 230, so the door animations start at tick 180, 50 ticks before the end.
            if (timer.current == timer.limit - 50)
            {
                ownerLevel.playNamed(ownerId, "open");
                ownerLevel.playNamed(ownerId, "openDoor");
            }
            if (!timer.isFinished())
            {
                return;
            }
            ownerLevel.handler.applyAllFlags(false, true);
            state = 2;
            SoundManager.instance.stopAll();
            SoundManager.instance.restartMusic();
            return;
        }
        if (state == 2)
        {
            return;
        }
        sprite.step();
        if (ownerLevel.handler == null)
        {
            ownerLevel.handler = BattleManager.getInstance();
        }
        if (ownerLevel.handler.getTotalSize() < minLevel)
        {
            reset();
        }
        if (sprite.elapsed == 40)
        {
            ownerLevel.handler.setAllEnabled(true);
            ownerLevel.handler.setAllSelected(true);
        }
        if (sprite.elapsed == sprite.duration)
        {
            ownerLevel.handler.setAllEnabled(true);
            int level = ownerLevel.handler.units.size();
            Blob blob = null;
            this.sumVector.set(0.0F, 0.0F);
            for (int i = level; --i >= 0;)
            {
                blob = (Blob)this.ownerLevel.handler.units.elementAt(i);
                int u = blob.getLevel();
                // A single unit above level 1 aborts the whole pass, so no target is picked that
                // frame.
                if (u != 1)
                {
                    return;
                }
                this.sumVector.add(blob.getCenter(false));
            }

            this.sumVector.divide(level);
            MeshObject target = (MeshObject)AnimationLoader.getGame(this.ownerLevel).units[GameEngine.FACE_INDICES];
            // The threshold starts at 50, so only a blob more than 50 units from the mean in x can
            // be chosen. Example: mean x 100 and a blob at 40 give dx 60, which beats 50 and
            // becomes the new threshold.
            this.angleDelta = 50.0F;
            this.target = null;
            float dx = 0.0F;
            for (int i = level; --i >= 0;)
            {
                blob = (Blob)this.ownerLevel.handler.units.elementAt(i);
                if (blob.hasContact(target))
                {
                    if (Math.abs(dx = this.sumVector.x - blob.getCenter(false).x) > Math.abs(this.angleDelta))
                    {
                        this.angleDelta = dx;
                        this.target = blob;
                    }
                }
            }

            if (this.target != null)
            {
                // nextInt may be negative, but a remainder of 0 still occurs about one time in
                // five.
                if (LoopCounter.random.nextInt() % 5 == 0)
                {
                    // The remainder here lies between -4 and 4, so the x scale runs from 6 to 14:
                    // dx 60 with remainder 2 gives x 720. The y value is fixed at 1846.1538.
                    this.impulse.set(this.angleDelta * (10F + (float)(LoopCounter.random.nextInt() % 5)), 1846.1538F);
                    this.target.setTarget(this.impulse);
                }
            }
        }
    }

    public final void reset()
    {
        sprite.reset();
        timer.reset();
        state = 0;
    }

    static AnimationLoader getOwnerLevel(Shooter shooter)
    {
        return shooter.ownerLevel;
    }
}
