/**
 * One decorative figure per slot of a plant group. checkProximity runs for each nearby blob: a
 * blob in range restarts the sway, and 75 in-range frames play "reveal" on the group and lock the
 * decoration. Each frame, updateSway rotates the model and then clears the shared in-range flag.
 * That flag lets several checkProximity calls between updates agree on whether any blob was near.
 */
final class SwayingDecoration {

	private int slotIndex;
	private FigureSprite model;
	private Vec2 position;
	private LoopCounter revealCounter;
	private LoopCounter fadeTimer;
	private boolean revealed;
	private boolean visibleInRange;
	private Vec2 offset;
	private float swayPhase;
	private int swayFrame;
	private float swayAmount;
	private final PlantGroup stage;
	/** Constructor */
	public SwayingDecoration(PlantGroup stage, int index, int x, int y) {
		this.stage = stage;
		this.slotIndex = 0;
		this.position = new Vec2();
		this.revealCounter = new LoopCounter(75, false, false);
		this.fadeTimer = new LoopCounter(30, false, false);
		this.revealed = false;
		this.visibleInRange = false;
		this.offset = new Vec2();
		this.swayPhase = 0.0F;
		this.swayFrame = 0;
		this.swayAmount = 0.0F;
		this.slotIndex = index;
		model = GameEngine.getRenderer().createFigure((String) null);
		model.loadFigure("/" + stage.name + ".mbac");
		model.setPosition(x, y, stage.priority);
		position.set(x, y);
	}

	/** Update swaying animation with decay */
	public final void updateSway() {

		visibleInRange = false;

		// Sway for 40 frames after the last contact
		if (this.swayFrame < 40) {
			float angle;

			// checkProximity zeroes swayFrame on every frame a blob is near, so this branch keeps
			// running during contact.
			if (this.swayFrame == 0) {
				// While in contact: slow sway at constant amplitude
				this.swayPhase += 0.2F;
				angle = (float) Math.sin(this.swayPhase) * 0.5F;
			} else {

				// Linear decay over remaining frames
				this.swayAmount = 1.0F - this.swayFrame / 40.0F;
				angle = (float) Math.sin(this.swayPhase) * this.swayAmount * 0.6F;
				this.swayPhase += 0.5F;
			}

			// Fade out during reveal
			if (this.revealed) {
				this.fadeTimer.advance(1);
				// Once revealed, checkProximity returns early and the sway decays out. Example: at
				// fadeTimer 15 of 30, the angle is halved.
				angle *= 1.0F - (float) this.fadeTimer.current / this.fadeTimer.limit;
			}
			this.model.setRotation(angle);
			this.swayFrame++;
		} else {
			this.swayPhase = 0.0F;
			this.model.setRotationStep(0);
		}
		GameEngine.getRenderer().addFigure(model);
	}

	public final void reset() {
		swayPhase = 0.0F;
		// Setting swayFrame to 40 starts the decoration idle, with no sway.
		swayFrame = 40;
		revealed = false;
		revealCounter.reset();
		fadeTimer.reset();
	}

	public final void checkProximity(Blob blob) {
		if (revealed) {
			return;
		}

		// Calculate distance to unit
		Vec2.subtract(position, blob.getCenter(false), offset);
		// Squared distance against 900 plus blob.offsetY, unsquared. Example: offsetY 100 gives
		// 1000, a radius of about 31.6.
		if (offset.lengthSquared() < 900.0F + blob.offsetY) {
			visibleInRange = true;
			swayFrame = 0;
			revealCounter.advance(1);
			if (revealCounter.justFinished() && !revealed) {
				stage.playNamed(slotIndex, "reveal");
				revealed = true;
				revealCounter.reset();
				fadeTimer.reset();
			}
		} else {

			// Reset reveal counter if unit moved away
			if (!revealed && !visibleInRange) {
				revealCounter.reset();
			}
		}
	}
}
