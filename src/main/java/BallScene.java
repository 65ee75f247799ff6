/**
 * Scene unit that shows a loaded figure, moves it with a WanderingEnemy controller and, when the
 * controller's run ends, may launch the Blob farthest from the units' average center. onLoad must
 * run before onInit, because it creates the flags, model, bounds and controller that onInit uses.
 * In phase 1, onInit instead plays a timed squash-and-stretch wobble and changes screen at frame
 * 140. onUpdate rewinds the controller, timer and counters and flattens the model; refresh and
 * onEnter both call it.
 */
public final class BallScene extends Unit
{
	private final GameEngine game;
	BattleManager handler;
	private LoopCounter timer;
	int phase;
	private int frame;
	private Vec2 velocity;
	private float swingSpeed;
	private Blob target;
	private Vec2 center;
	private WanderingEnemy controller;
	private Vec2 position;
	private FigureSprite model;
	private IntRect bounds;
	
	public BallScene(final GameEngine game, final String name) {
		super(game, name, 0);
		this.handler = null;
		this.timer = new LoopCounter(60, false, false);
		this.phase = 0;
		this.frame = 0;
		this.velocity = new Vec2();
		this.swingSpeed = 0.0f;
		this.target = null;
		new Vec2();
		this.center = new Vec2();
		this.controller = null;
		this.position = new Vec2();
		this.game = game;
		this.id = 4;
		this.active = true;
	}
	
	@Override
	public final void onUpdate() {
		if (this.controller != null) {
			this.controller.reset();
		}
		this.timer.reset();
		this.phase = 0;
		this.frame = 0;
		if (this.model != null) {
			// A Y scale of 0 flattens the figure; 4096 is the unit scale that the wobble formulas
			// in onInit multiply by.
			this.model.setScale(4096, 0, 4096);
		}
	}
	
	@Override
	public final void onInit(final int[] indices) {
		// flags[0] gates the whole body, so it runs once and then does nothing until onLoad or
		// onRestore rewrites the flags.
		if (!this.flags[0]) {
			this.flags[0] = true;
			if (this.phase == 1) {
				// The first pass after a timer reset only restarts the frame count and the sound;
				// wobble frames begin on the next pass.
				if (this.timer.current == 0) {
					this.frame = 0;
					SoundManager.instance.stopAll();
					SoundManager.instance.play(13);
				}
				else {
					if (this.frame == 140) {
						MainCanvas.instance.changeScreen(6, null, false);
					}
					// Damped wobble of the model's scale, driven by the frame count
					final float n = this.frame / 140.0f;
					final float squash = n * 40.0f;
					float squashDamping = squash;
					// Past the threshold the divisor grows quadratically, so the oscillation dies
					// out; at frame 35, squash 10 gives divisor 40 and scaleY of about 1.0136
					// times 4096, near 4152.
					if (squash > 7.0f) {
						squashDamping *= squash - 6.0f;
					}
					final float scaleY = (float)(-Math.sin(squash) / squashDamping + 1.0) * 4096.0f;
					final float stretch = n * 40.0f - 3.1415927f;
					float stretchDamping = stretch;
					if (stretch > 5.0f) {
						stretchDamping *= stretch - 4.0f;
					}
					// At frame 35, stretch 6.858 gives a divisor of about 19.6, so X shrinks by
					// about 85 to near 4011.
					final float scaleX = 4096.0f - 3072.0f * (float)(Math.sin(stretch) / stretchDamping);
					this.model.setScale((int)scaleX, (int)scaleY, 4096);
					++this.frame;
				}
				this.timer.advance(1);
				if (this.timer.isFinished()) {
					this.handler.applyAllFlags(false, false);
				}
				GameEngine.getRenderer().addFigure(this.model);
				return;
			}
			this.controller.step();
			if (this.handler == null) {
				this.handler = BattleManager.getInstance();
			}
			if (this.controller.elapsed == 40) {
				this.handler.setAllEnabled(true);
				this.handler.setAllSelected(true);
			}
			if (this.controller.elapsed == this.controller.duration) {
				this.handler.setAllEnabled(true);
				final int size = this.handler.units.size();
				this.center.set(0.0f, 0.0f);
				int j = size;
				while (--j >= 0) {
					final Blob blob;
					if ((blob = (Blob)this.handler.units.elementAt(j)).getLevel() != 1) {
						// Any unit not at level 1 abandons the launch check for this tick.
						return;
					}
					this.center.add(blob.getCenter(false));
				}
				this.center.divide(size);
				final MeshObject playerMesh = (MeshObject)this.game.units[GameEngine.FACE_INDICES];
				// Starting at 50 means a blob with contact with playerMesh qualifies only if it
				// lies more than 50 units left or right of the average center; the farthest wins
				// and its signed offset is kept.
				this.swingSpeed = 50.0f;
				this.target = null;
				int k = size;
				while (--k >= 0) {
					final Blob blob;
					final float offset;
					if ((blob = (Blob)this.handler.units.elementAt(k)).hasContact(playerMesh) && Math.abs(offset = this.center.x - blob.getCenter(false).x) > Math.abs(this.swingSpeed)) {
						this.swingSpeed = offset;
						this.target = blob;
					}
				}
				// nextInt() % 5 ranges from -4 to 4, so a launch happens about one time in five
				// and the X multiplier is 6 to 14; an offset of 80 with remainder 0 gives an X
				// speed of 800.
				if (this.target != null && LoopCounter.random.nextInt() % 5 == 0) {
					this.velocity.set(this.swingSpeed * (10.0f + LoopCounter.random.nextInt() % 5), 1692.3076f);
					this.target.setTarget(this.velocity);
				}
			}
		}
	}
	
	@Override
	public final void refresh() {
		if (this.model != null && this.phase != 1) {
			this.onUpdate();
		}
	}
	
	@Override
	public final void onRestore() {
		this.restoreHits();
		System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
	}
	
	@Override
	public final void onLoad(final int[] data) {
		this.flags = new boolean[1];
		this.flags[0] = false;
		(this.model = Renderer3D.getInstance().createFigure((String)null)).loadFigure("/" + this.name + ".mbac");
		this.position.set(data[0], data[1]);
		this.model.setPosition(this.position.x, this.position.y, 200.0f);
		this.model.setScale(4096, 0, 4096);
		this.bounds = new IntRect((int)this.position.x - 200, (int)this.position.y + 120, (int)this.position.x + 200, (int)this.position.y - 120);
		this.controller = new WanderingEnemy(this, this.position, this.bounds, 90, 50);
		this.loaded = true;
	}
	
	@Override
	public final void onEnter() {
		this.onUpdate();
		this.model = null;
	}
	
	static GameEngine getGame(final BallScene ballScene) {
		return ballScene.game;
	}
}
