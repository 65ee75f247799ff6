/**
 * Models a body as up to fifteen Verlet joints in a fixed array, of which the first jointCount are
 * live. The centre is the average of the live joint positions, and the centre velocity is the
 * average of their previous positions. Both are cached in reusable vectors, so passing false
 * returns the last computed value, and callers must recompute after the joints move. step stores
 * the cached centre into centerVelocity and then advances every live joint. The swing and tilt
 * angles both measure the centre relative to joint 0.
 */
public abstract class RigidBody
{
    protected VerletPoint[] joints;
    protected int jointCount;
    protected static final StageLoader game;
    protected float offsetX;
    protected float offsetY;
    protected Vec2 centerPosition;
    protected Vec2 centerVelocity;
    protected Vec2 anchor;
    protected Vec2 target;
    /**
     * A single work vector shared by all bodies; getSwingAngle overwrites it on every call.
     */
    private static Vec2 scratch;
    
    public final Vec2 getCenter(final boolean recompute) {
        if (!recompute) {
            return this.centerPosition;
        }
        this.centerPosition.x = 0.0f;
        this.centerPosition.y = 0.0f;
        int jointCount = this.jointCount;
        while (--jointCount >= 0) {
            this.centerPosition.add(this.joints[jointCount].pos);
        }
        // The sum is divided by jointCount; for example, joints at (0,0) and (4,2) give a centre
        // of (2,1).
        this.centerPosition.divide(this.jointCount);
        return this.centerPosition;
    }
    
    protected final void releaseJoints() {
        for (int i = 0; i < this.jointCount; ++i) {
            if (this.joints[i] != null) {
                // Each joint is reset before the count drops to zero, so the array slots keep
                // their references but are treated as unused.
                this.joints[i].reset();
            }
        }
        this.jointCount = 0;
    }
    
    public final Vec2 getCenterVelocity(final boolean recompute) {
        if (!recompute) {
            return this.centerVelocity;
        }
        this.centerVelocity.x = 0.0f;
        this.centerVelocity.y = 0.0f;
        int jointCount = this.jointCount;
        while (--jointCount >= 0) {
            this.centerVelocity.add(this.joints[jointCount].prevPos);
        }
        this.centerVelocity.divide(this.jointCount);
        return this.centerVelocity;
    }
    
    public final void step() {
        // Copies the centre cached by the last getCenter(true) before any joint moves, so the
        // stored value is the centre before this step.
        this.centerVelocity.set(this.centerPosition);
        int jointCount = this.jointCount;
        while (--jointCount >= 0) {
            this.joints[jointCount].verletStep();
        }
    }
    
    public final void setAnchor(final Vec2 anchor) {
        this.anchor.x = anchor.x;
        this.anchor.y = anchor.y;
    }
    
    public final void setAnchorXY(final float x, final float y) {
        this.anchor.x = x;
        this.anchor.y = y;
    }
    
    // the vertical component is always reset to zero
    public final void setTargetX(final float x, final float y) {
        this.target.x = x;
        this.target.y = 0.0f;
    }
    
    public final void setTarget(final Vec2 target) {
        this.target.x = target.x;
        this.target.y = target.y;
    }
    
    public final float getSwingAngle() {
        Vec2.subtract(this.getCenter(true), this.joints[0].pos, RigidBody.scratch);
        RigidBody.scratch.normalize();
        final float dot = RigidBody.scratch.dot(Vec2.DOWN);
        // Maps the cosine linearly to an angle: a dot of 1 gives 0, 0 gives pi/2 and -1 gives pi.
        // When scratch.x is positive the sign flips, and the final negation flips it again. So a
        // dot of 0 returns pi/2 for positive x and -pi/2 otherwise.
        float abs = dot * 1.5707964f - 1.5707964f;
        if (abs < 0.0f) {
            abs = -abs;
        }
        if (RigidBody.scratch.x > 0.0f) {
            abs = -abs;
        }
        return -abs;
    }
    
    public final float getTiltAngle() {
        final double dx = this.getCenter(true).x - this.joints[0].pos.x;
        final double dy = this.getCenter(true).y - this.joints[0].pos.y;
        // If the centre coincides with joint 0, the length is zero and the cosine becomes NaN,
        // which carries through to the result.
        final double cosine = dy / Math.sqrt(dx * dx + dy * dy);
        double abs = cosine * 1.5707963705062866 - 1.5707963705062866;
        if (abs < 0.0) {
            abs = -abs;
        }
        // The same linear mapping is used, but there is no final negation here, so a positive dx
        // gives a negative angle.
        if (dx > 0.0) {
            abs = -abs;
        }
        return (float)abs;
    }
    
    static {
        game = StageLoader.getInstance();
        RigidBody.scratch = new Vec2();
    }
    
    public RigidBody() {
        super();
        // Fixed capacity of fifteen; jointCount counts the live entries from index 0.
        this.joints = new VerletPoint[15];
        this.jointCount = 0;
        this.offsetX = this.offsetY = 0.0f;
        this.centerPosition = new Vec2();
        this.centerVelocity = new Vec2();
        this.anchor = new Vec2(0.0f, 0.0f);
        this.target = new Vec2(0.0f, 0.0f);
    }
}
