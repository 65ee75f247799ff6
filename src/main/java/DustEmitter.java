/*
 * Emits bursts of particles and draws them as two textured point batches, choosing the batch by
 * the parity of each particle's slot index. emit fills every slot with a velocity fanned around a
 * direction. update, called once per frame, moves each live particle, adds it to a batch and bends
 * its vertical speed. Once the emit timer has finished, particles are dropped at random. After
 * dispose the emitter has no batches left.
 */
import com.mascotcapsule.micro3d.v3.Texture;

public final class DustEmitter extends DrawList {
	private TexturedPolygonBatch[] sprites;

	private String texturePath1, texturePath2;
	private static Renderer3D renderer;
	private boolean looping;
	private int mode;
	private float spread;
	private float baseX;
	private float jitter;
	private LoopCounter emitTimer;
	private Vec2 tmpOffset;

	public DustEmitter(int i) {
		super(i);
		this.sprites = new TexturedPolygonBatch[2];
		this.texturePath1 = "NULL";
		this.texturePath2 = "NULL";
		this.looping = true;
		this.mode = 2;
		this.spread = 1.0f;
		this.baseX = 1.0f;
		this.jitter = 1.0f;
		// Restarted by emit and setEmitRate and advanced once per update; particles only start
		// expiring once it reports finished.
		this.emitTimer = new LoopCounter(50, false, false);
		this.tmpOffset = new Vec2();

		int j;
		for(j = 0; j < sprites.length; j++) {
			sprites[j] = Renderer3D.getInstance().createEffect(null, this.capacity, true);
			Renderer3D.getInstance().addEffect(sprites[j]);
			sprites[j].visible = false;
			sprites[j].setAlpha(j + 490);
			sprites[j].setBlendModeD();
		}
		
		setPosition(0, 0);
		if(renderer == null) {
			renderer = Renderer3D.getInstance();
		}
	}

	/**
	 * Releases the cache entries for the previous paths before loading the new ones; on the first
	 * call those are the placeholder paths set in the constructor. The new paths are recorded so
	 * the next call can release them.
	 */
	public final void setTextures(String texLoc1, String texLoc2) {
		AssetCache.getInstance().removeTexture(this.texturePath1);
		AssetCache.getInstance().removeTexture(this.texturePath2);
		Texture texture1 = AssetCache.getInstance().loadTexture(texLoc1);
		sprites[0].texture = texture1;
		Texture texture2 = AssetCache.getInstance().loadTexture(texLoc2);
		sprites[1].texture = texture2;
		this.texturePath1 = texLoc1;
		this.texturePath2 = texLoc2;
	}

	public final void stopLooping(boolean b) {
		this.looping = false;
	}

	public final void hideSprites(boolean b) {
		int i = sprites.length;
		while (--i >= 0) {
			sprites[i].setSmoothing(false);
		}
	}

	public final void setVisible(boolean flag) {
		int i = this.sprites.length;
		while (--i >= 0) {
			this.sprites[i].visible = flag;
		}
	}

	public final void setPosition(int x, int y) {
		// In mode 2 an active emitter ignores moves, so a running burst stays where it started.
		if(this.mode == 2 && this.isActive()) {
			return;
		}
		
		int i = this.sprites.length;
		while (--i >= 0) {
			sprites[i].setPosition(x, y, 0);
		}
	}

	public final void setSpread(float spread) {
		this.spread = spread;
	}

	public final void setJitter(float baseX, float jitter) {
		this.baseX = baseX;
		this.jitter = jitter;
	}

	public final void setEmitRate(int i) {
		this.emitTimer.limit = i;
		this.emitTimer.reset();
	}

	public final void emit(float direction) {
		// Mode 2 refuses a new burst while the last is still active; other modes first advance the
		// live particles once through updateAll, then start again.
		if(this.mode == 2) {
			if(this.isActive()) {
				return;
			}
		} else {
			if(this.isActive()) {
				this.updateAll();
			}
		}
		this.emitTimer.reset();
		float halfSpread = this.spread * 0.5f;
		for(int i = 0; i < this.capacity; i++) {
			// Each velocity starts as (0, 1), is turned by direction plus a random share of spread
			// minus half of it, then scaled to baseX plus a random share of jitter; with spread
			// 1.0 and a factor of 0.25 the turn is direction − 0.25.
			this.tmpOffset.set(0.0f, 1.0f);
			this.tmpOffset.rotate(direction + ((LoopCounter.randomFactor()
					* this.spread) - halfSpread));
			this.tmpOffset.scale((LoopCounter.randomFactor() * this.jitter)
					+ this.baseX);
			this.spawn(0.0f, 0.0f, this.tmpOffset);
		}

	}

	public final void setMode(int i) {
		this.mode = 1;
	}

	/**
	 * After this sprites is null, so the emitter must not be updated, shown or moved again.
	 */
	public final void dispose() {
		super.dispose();
		int i = 0;
		while (i < sprites.length) {
			Renderer3D.getInstance().removeEffect(sprites[i]);
			i++;
		}
		
		sprites = null;
	}

	private Joint currentParticle;
	public final void update() {
		int i = 0;
		// Batches are emptied first each frame, so an inactive emitter returns with nothing drawn.
		i = sprites.length;
		while (--i >= 0) {
			sprites[i].clear();
		}
		
		if(!this.isActive()) {
			return;
		}
		
		this.setVisible(true);
		this.emitTimer.advance(1);
		i = this.capacity;
		do {
			if(!(--i >= 0))
				break;
			
			if(!(slots[i].dirty)) {
				continue;
			}
			
			currentParticle = slots[i];
			currentParticle.applyOffset();
			sprites[currentParticle.index % 2].addVertexF(
					currentParticle.position.x, currentParticle.position.y);
			// Without looping the vertical speed falls by 0.91 every frame with no limit.
			if(!this.looping) {
				currentParticle.offset.y -= 0.91f;
			} else
			// while looping, ease the vertical speed toward -1
			if(currentParticle.offset.y > -1.0f) {
				currentParticle.offset.y -= 0.91f;
				// Steps of 0.91 overshoot, so the result is clamped: 0.5 becomes −0.41, then
				// −1.32, which is clamped to −1.
				if(currentParticle.offset.y < -1.0f) {
					currentParticle.offset.y = (-1.0f);
				}
			} else if(currentParticle.offset.y < -1.0f) {
					// From below, −2.5 rises to −1.59, then to −0.68, which is clamped back to −1.
					currentParticle.offset.y += 0.91f;
					if(currentParticle.offset.y > -1.0f)
						currentParticle.offset.y = (-1.0f);
			}
			// Horizontal speed loses a tenth each frame.
			currentParticle.offset.x *= 0.9f;
			// Once the timer is finished, each particle has a one-in-four chance per frame of
			// being removed; nextInt() % 4 is also zero for negative values such as −8.
			if(this.emitTimer.isFinished()
					&& LoopCounter.random.nextInt() % 4 == 0) {
				currentParticle.flush();
			}
		} while(true);
	}
}
