/**
 * Drives an eye pair and a sleep face through a frame-counted sleep and wake sequence, updating
 * both on every call. While sleeping, the timer advances each frame, and its value triggers
 * changes: the face advances and the eyes half-close at 50, blink between open and half-closed
 * until 105, close with another face advance at 110, and reopen briefly from 160 to 168. wakeUp
 * stops sleeping, advances the face and restarts the timer, after which the eyes open at 0 and
 * close at 4. canWake turns true once waking passes 8, isWakeComplete once the timer reaches 110,
 * and reset returns everything to the open, idle start.
 */
public final class SleepController
{
	EyePair eyes;
	SleepFace face;
	private LoopCounter timer = 
	new LoopCounter(300, false, false);
	private boolean sleeping = false;
	private boolean waking = false;

	public SleepController(GameEngine world, Drawable owner)
	{
		this.eyes = null;
		this.face = null;
		this.eyes = new EyePair(world, owner, true);
		this.face = new SleepFace(world, owner);
	}

	public final void reset() { this.eyes.open();
		this.face.reset();
		this.sleeping = false;
		this.waking = false;
		this.timer.reset();
	}

	public final void beginSleep() {
		this.sleeping = true;
	}
	
	public final void loadAssets()
	{
		this.eyes.release();
		AssetCache.getInstance().removeFigure("/NyokkiSleepingMouth.mbac");
		AssetCache.getInstance().removeFigure("/NyokkiSleepBubble.mbac");
		AssetCache.getInstance().removeFigure("/SleepingNyokkiSmileMouth.mbac");
	}

	public final boolean isWakeComplete() {
		if (this.timer.current >= 110) {
			return true;
		}
		return false;
	}

	public final void wakeUp() {
		this.sleeping = false;
		this.waking = true;
		this.face.advance();
		this.timer.reset();
	}

	public final boolean canWake() {
		if ((this.waking) && (this.timer.current > 8)) {
			return true;
		}
		return false;
	}

	public final void update()
	{
		this.eyes.update();
		this.face.update();
		if (this.sleeping)
		{
			this.timer.advance(1);
			if (this.timer.current == 50) {
				this.face.advance();
				this.eyes.halfClose();
			} else if (this.timer.current == 75) {
				this.eyes.open();
			} else if (this.timer.current == 80) {
				this.eyes.halfClose();
			} else if (this.timer.current == 85) {
				this.eyes.open();
			} else if (this.timer.current == 90) {
				this.eyes.halfClose();
			} else if (this.timer.current == 105) {
				this.eyes.open();
			} else if (this.timer.current == 110) {
				this.eyes.close();
				this.face.advance();
			}
			else if (this.timer.current == 160)
				this.eyes.open();
			else if (this.timer.current == 168)
				this.eyes.close(); 
		}
		else
		{
			if (this.waking)
			{
				if (this.timer.current == 0)
					this.eyes.open();
				else if (this.timer.current == 4) {
					this.eyes.close();
				}
				this.timer.advance(1);
			}
		}
	}
}
