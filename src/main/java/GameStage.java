/**
 * Terrain piece whose rotation and height are driven by a step machine stored on the Instrument.
 * start() moves from idle step 0 to step 1, where the kick counter eases the rotation angle held
 * in volume from π/2 down to 0. Steps 2 and 3 wait on the snare counter and then lower the piece
 * by up to 300 through pitch. At step 4, update stops drawing and link ignores blobs;
 * rotateAroundOrigin rewinds everything to step 0.
 */
final class GameStage extends Terrain
{
	private final Instrument game;
	SleepController body;
	private float swayPhase;
	
	public GameStage(final Instrument game, final int x, final int y) {
		super(Instrument.getOwner(game));
		this.body = null;
		this.swayPhase = 0.0f;
		this.game = game;
		this.projector = Renderer3D.getInstance().createFigure((String)null);
		this.body = new SleepController(Instrument.getOwner(game), this.projector);
		this.projector.loadFigure("/" + game.name + ".mbac");
		this.projector.setPosition(x, y, 400);
		this.origin.set(x, y);
		this.angle = 0.0f;
		game.volume = 1.5707964f;
		this.loadModel("/" + game.name + ".mcol", 0.56f, 0);
		this.depth = 400.0f;
		this.body.eyes.setBounds(41.5f, 188.0f, 22.5f);
		(this.body.face = new SleepFace(Instrument.getOwner(game), this.projector)).setPosition(41.5f, 144.0f);
	}
	
	public final void clear() {
		super.clear();
		this.body.loadAssets();
	}
	
	public final void link(final Blob blob) {
		if (this.game.step == 4) {
			return;
		}
		super.link(blob);
	}
	
	protected final void rotateAroundOrigin() {
		if (this.game.loaded) {
			this.translate(0.0f, 0.0f);
		}
		this.game.kick.reset();
		this.game.snare.reset();
		this.game.hihat.reset();
		this.game.step = 0;
		this.game.volume = 1.5707964f;
		this.game.pitch = 0;
		this.swayPhase = 0.0f;
		this.body.eyes.setGazeAngle(0);
	}
	
	public final void start() {
		this.game.step = 1;
		this.body.wakeUp();
	}
	
	@Override
	public final void update() {
		super.update();
		switch (this.game.step) {
			case 0:
				if (this.body.isWakeComplete()) {
					this.swayPhase += 0.35f;
				}
				this.body.update();
				break;
			case 1: {
				this.game.kick.advance(1);
				if (this.game.kick.isFinished()) {
					this.game.step = 2;
				}
				final float n = (float)this.game.kick.current / this.game.kick.limit;
				// Halfway through the kick, sin(π/4) is about 0.707, so volume is about 0.46.
				this.game.volume = 1.5707964f - (float)Math.sin(n * 1.5707964f) * 1.5707964f;
				this.body.update();
				break;
			}
			case 2:
				this.game.snare.advance(1);
				if (this.game.snare.isFinished()) {
					this.game.step = 3;
				}
				this.body.update();
				break;
			case 3: {
				this.game.hihat.advance(1);
				final float progress = (float)this.game.hihat.current / this.game.hihat.limit;
				// Progress 0.5 gives pitch -150, which is passed to translate as the Y offset.
				this.game.pitch = -(int)(progress * 300.0f);
				this.translate(0.0f, this.game.pitch);
				if (this.game.hihat.isFinished()) {
					this.game.step = 4;
				}
				this.body.update();
				break;
			}
			case 4:
				return;
			default:
				break;
		}
		// The idle sway adds at most 0.015 to the angle, and swayPhase only advances at step 0
		// after the wake completes.
		this.rotate(this.game.volume + (float)Math.sin(this.swayPhase) * 0.015f);
		Renderer3D.getInstance().addFigure(this.projector);
	}
}
