/**
 * Terrain piece whose figure tilts once after rotateAroundOrigin. Each update draws the figure
 * and, for 90 frames, rotates it linearly toward -1.4957963, where it then stays. The static reset
 * rewinds the tilt so it can be triggered again.
 */
public final class TiltAnimation extends Terrain {

    private int frameCount;
    private boolean animating;
    private float currentAngle;

    public TiltAnimation(AnimatedPartSet parts) {
		super(AnimatedPartSet.getWorld(parts));
		this.frameCount = 0;
		this.animating = false;
		this.currentAngle = 0.0F;
	}

    // Trigger the one-shot 90-frame animation
    public final void rotateAroundOrigin() {
        this.animating = true;
    }

    public final void update() {
        Renderer3D.getInstance().addFigure(this.projector);
        if (this.animating && this.frameCount < 90) {

            this.frameCount++;

            // Linearly interpolate angle from 0 to -1.4957963F (-86 degrees) over 90 frames
            this.currentAngle = this.frameCount / 90.0F * -1.4957963F;
            rotate(this.currentAngle);
        }
    }

    /**
     * Clears both the frame count and the flag, so a later trigger replays the full 90 frames from
     * angle 0.
     */
    static void reset(TiltAnimation tilt) {
        TiltAnimation $this = tilt;
        tilt.frameCount = 0;
        $this.animating = false;
        $this.rotate(0.0F);
    }
}
