/*
 * Keeps a 2D object's position, scale and Z rotation in one MascotCapsule AffineTrans,
 * localTransform: its translation column holds the position, its diagonal the scale, and rotationZ
 * writes its rotation. The offset, secondary-scale and alt-rotation transforms are created the
 * first time they are set, and each change to them raises dirty. getWorldX and getWorldY multiply
 * the parent's localTransform by this one in the renderer's shared figureTransform.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class Drawable {
    /**
     * Supplies the figureTransform scratch matrix; every world-position call overwrites whatever
     * it held.
     */
    private final Renderer3D context;
    protected Drawable parent;
    protected AffineTrans rotationTransform;
    protected AffineTrans scaleTransform;
    protected AffineTrans offsetTransform;
    protected AffineTrans localTransform;
    /**
     * Set by the three lazy setters and never cleared in this class.
     */
    protected boolean dirty = false;

    public Drawable(Renderer3D context) {
        this.context = context;
        this.localTransform = new AffineTrans();
        this.dirty = false;
        this.rotationTransform = null;
        this.scaleTransform = null;
        this.offsetTransform = null;
        this.parent = null;
        localTransform.setIdentity();
        // 0x1000 is 4096, the fixed-point 1.0 of AffineTrans, so a new object starts at unit
        // scale.
        setScale(0x1000, 0x1000, 0x1000);
    }

    public final Vector3D transformPoint(int x, int y, int z) {
        Renderer3D.getTempVector().set(x, y, z);
        return localTransform.transform(Renderer3D.getTempVector());
    }

    public final void setTranslation(int x, int y, int z) {
        localTransform.m03 = x;
        localTransform.m13 = y;
        localTransform.m23 = z;
    }

    public final int getX() {
        return localTransform.m03;
    }

    public final int getY() {
        return localTransform.m13;
    }

    /**
     * Needs a non-null parent from setParent; the result is parent × local, so a parent at x 100
     * with unit scale and no rotation and a local x of 20 give 120.
     */
    public final int getWorldX() {
        context.figureTransform.set(parent.localTransform);
        context.figureTransform.mul(localTransform);
        return context.figureTransform.m03;
    }

    public final int getWorldY() {
        context.figureTransform.set(parent.localTransform);
        context.figureTransform.mul(localTransform);
        return context.figureTransform.m13;
    }

    public final void setPosition(float x, float y, float z) {
        setTranslation(Geometry.roundToInt(x), Geometry.roundToInt(y), Geometry.roundToInt(z));
    }

    public final void setOffset(float x, float y, float z) {
        // Created on the first call and kept; later calls only rewrite its translation column.
        if(offsetTransform == null) {
            this.offsetTransform = new AffineTrans();
            this.offsetTransform.setIdentity();
        }
        this.dirty = true;
        this.offsetTransform.m03 = Geometry.roundToInt(x);
        this.offsetTransform.m13 = Geometry.roundToInt(y);
        this.offsetTransform.m23 = Geometry.roundToInt(z);
    }

    public final void setParent(Drawable p) {
        this.parent = p;
    }

    public final void setScale(int x, int y, int z) {
        localTransform.m00 = x;
        localTransform.m11 = y;
        localTransform.m22 = z;
    }

    public final void setSecondaryScale(int x, int y, int z) {
        if(scaleTransform == null) {
            this.scaleTransform = new AffineTrans();
            this.scaleTransform.setIdentity();
        }
        scaleTransform.m00 = x;
        scaleTransform.m11 = y;
        scaleTransform.m22 = z;
        this.dirty = true;
    }

    public final void setRotation(float angle) {
        // 651.8986 is 4096 / 2π, so radians become 4096-per-turn units: an angle of π/2 becomes
        // 1024, a quarter turn.
        localTransform.rotationZ(Geometry.roundToInt(651.8986f * angle));
    }

    public final void setRotationStep(int rotation) {
        localTransform.rotationZ(Geometry.roundToInt(11.377778f * rotation));//degrees to 4096-per-turn units
    }

    public final void setAltRotation(int rotation) {
        if(rotationTransform == null) {
            rotationTransform = new AffineTrans();
        }
        rotationTransform.setIdentity();
        rotationTransform.rotationZ(Geometry.roundToInt(11.377778f * rotation));//degrees to 4096-per-turn units
        this.dirty = true;
    }
}
