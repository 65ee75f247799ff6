/**
 * Terrain piece that drops once startDrop is called. Each update draws its figure and, for up to
 * 60 frames, translates it down in proportion to elapsed frames; rotateAroundOrigin rewinds it.
 */
public final class DropAnimation extends Terrain {

    private int elapsedFrames;
    private boolean dropping;
    public float dropDistance;

    public DropAnimation(DoorSet set) {
		super(DoorSet.getWorld(set));
		this.elapsedFrames = 0;
		this.dropping = false;
		this.dropDistance = 0.0F;
	}

    // Reset animation and position
    protected final void rotateAroundOrigin() {
    	this.elapsedFrames = 0;
        this.dropping = false;
        this.translate(0.0F, 0.0F);
    }

    // Start the drop animation
    public final void startDrop() {
        this.dropping = true;
    }

    public final void update() {
        super.update();
        Renderer3D.getInstance().addFigure(this.projector);
        // After frame 60 the offset stops changing. Example: with dropDistance 30, frame 30 passes
        // -15 and frame 60 passes -30.
        if (this.dropping && this.elapsedFrames < 60) {
            this.elapsedFrames++;
            // Move down until reaching drop distance
            translate(0.0F, -(this.elapsedFrames / 60.0F) * this.dropDistance);
        }
    }
}
