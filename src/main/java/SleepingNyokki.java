public final class SleepingNyokki extends Terrain {

	private SleepController body = null;
	private boolean snoring = false;
	/** Ticks since the rise started. */
	private int snoreTicks = 0;
	/** Whether the rise is running. */
	private boolean snoreActive = false;
	private float swayPhase = 0;
	private float swayAmount = 0;
	
	private final EventGroup owner;

	public SleepingNyokki(EventGroup owner, int x, int y) {
		super(EventGroup.owner(owner));
	
		this.owner = owner;
		
		projector = Renderer3D.getInstance().createFigure((String) null);
		body = new SleepController(EventGroup.owner(owner), projector);
		// Load the sleeping body
		projector.loadFigure("/" + owner.name + ".mbac");
		projector.setPosition(x, y, 400);
		origin.set(x, y);
		angle = 0;
		// Load the collision model
		loadModel("/" + owner.name + ".mcol", 0.0f, 0);
		// Set the average depth for sorting
		depth = 400;
		body.eyes.setBounds(0, 104, 22.5f);
		body.eyes.setGazeAngle(7);
		
		body.face = new SleepFace(EventGroup.owner(owner), projector);
		// Position the face appropriately.
		body.face.setPosition(0, 60);
	}
	protected final void rotateAroundOrigin() {
		body.reset();
		// Reset the rise
		this.snoreTicks = 0;
		this.snoreActive = false;
		translate(0, 0);
		// Reset the swaying 
		this.swayPhase = 0;
		snoring = false;
	}
	/** Starts the wake-up sequence; ignored before the first update. */
	public final void startSnore() {
		if(!snoring) return;
		this.snoreActive = true;
		this.snoreTicks = 0;
		body.wakeUp();
	}
	/** Puts the body back to sleep; ignored before the first update. */
	public final void stopSnore() {
		if(!snoring) return;
		body.beginSleep();
	}
	public final void update() {
		super.update();
		body.update();
		
		snoring = true;

		if(body.isWakeComplete()) {
			swayPhase += 0.35f;
			projector.setRotation((float)Math.sin(swayPhase) * 0.03f);
		} else {
			projector.setRotation(0);//put in place
		}
		
		Renderer3D.getInstance().addFigure(projector);
		if(snoreActive && snoreTicks < 90 && body.canWake()) {
			if(snoreTicks == 0) swayAmount = (float)Math.sin(swayPhase) * 0.03f;
			projector.setRotation(swayAmount / (float)((snoreTicks + 1) * (snoreTicks + 1)));
			snoreTicks++;
			translate(0, -snoreTicks * 5.0f);
		}
	}
	public final void clear() {
		super.clear();
		body.loadAssets();
		// Remove the cached figure
		AssetCache.getInstance().removeFigure("/" + owner.name + ".mbac");
	}
}
