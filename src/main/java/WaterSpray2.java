/**
 * Runs a continuous fountain of up to 300 particles, drawn into two textured batches split by slot
 * index parity. The constructor derives a launch speed, a horizontal spread and a removal floor
 * from gravity and height. update, once per frame, spawns two particles, moves every live one,
 * applies a fixed pull of 0.5 and removes those below the floor.
 */
public final class WaterSpray2 extends DrawList {
	private TexturedPolygonBatch[] particles;
	private float launchSpeed;
	private float spreadX;
	private float floorY;

	public WaterSpray2(float gravity, float height) {
		super(300);
		this.particles = new TexturedPolygonBatch[2];
		this.launchSpeed = 0.0f;
		this.spreadX = 0.0f;
		this.floorY = 0.0f;
		int i = 0;

		while (i < this.particles.length) {
			this.particles[i] =
					Renderer3D.getInstance().createEffect(null, this.capacity, true);
			Renderer3D.getInstance().addEffect(this.particles[i]);
			this.particles[i].visible = false;
			this.particles[i].setAlpha(i + 490);
			TexturedPolygonBatch p = particles[i];
			if(i == 0) {
				p.texture = AssetCache.getInstance().loadTexture(
						"/Particles/" + "waterParticle1" + ".bmp");
			} else
			if(i == 1) {
				p.texture = AssetCache.getInstance().loadTexture(
						"/Particles/" + "waterParticle2" + ".bmp");
			}
			
			p.setBlendModeD();
			p.setPosition(0, 0, 0);
			++i;
		}
		
		// gravity must be above zero, since a negative value gives NaN and zero leaves a zero
		// divisor. With gravity 4 and height 8, launchSpeed is 2, spreadX is sqrt(2·2/4·8·0.5) = 2
		// and floorY is −1.
		this.launchSpeed = (float) Math.sqrt(gravity * 1.0f);
		this.spreadX =
				(float) Math.sqrt(2.0f * this.launchSpeed / gravity
						* height * 0.5f);
		this.floorY = -this.launchSpeed * 0.5f;
	}

	public final void dispose() {
		super.dispose();
		int i = 0;

		while (i < this.particles.length) {
			Renderer3D.getInstance().removeEffect(this.particles[i]);
			++i;
		}

		this.particles = null;
	}

	public final void setVisible(boolean flag) {
		int i = this.particles.length;
		while (--i >= 0) {
			this.particles[i].visible = flag;
		}
	}

	public final void setPosition(int i, int j) {
		int k = particles.length;
		while (--k >= 0) {
			particles[k].setPosition(i, j, 0);
		}
	}

	private static Joint currentParticle;
	private static Vec2 tmpVelocity;
	static {
		WaterSpray2.currentParticle = null;
		WaterSpray2.tmpVelocity = new Vec2();
	}

	public final void update() {
		this.setVisible(true);
		int i = this.particles.length;

		while (--i >= 0) {
			this.particles[i].clear();
		}

		int k = 2;

		while (--k >= 0) {
			// x speed is (nextInt(50) − 25)·0.04·spreadX, from −spreadX to 0.96·spreadX; the start
			// height lies between 0 and −0.98·launchSpeed.
			tmpVelocity.x = (float) (LoopCounter.random.nextInt(50) - 25)
					* 0.04f
					* spreadX;
			tmpVelocity.y = launchSpeed;
			float px = 0.0f;
			float py = -launchSpeed * LoopCounter.random.nextInt(50) * 0.02f;
			spawn(px, py, tmpVelocity);
		}
		
		

		k = capacity;
		while (--k >= 0) {
			if(slots[k].dirty) {
				currentParticle = slots[k];
				currentParticle.applyOffset();
				particles[currentParticle.index % 2].addVertexF(
						currentParticle.position.x,
						currentParticle.position.y);
				// The pull is a fixed 0.5 per frame, apart from the gravity argument.
				currentParticle.offset.y -= 0.5f;
				// nextInt(3) − 1 moves the floor by −1, 0 or +1 on each test.
				if(currentParticle.offset.y < floorY
						+ LoopCounter.random.nextInt(3) - 1.0f) {
					currentParticle.flush();
				}
			}
		}
	}
}
