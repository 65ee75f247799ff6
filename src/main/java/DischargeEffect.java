/*
STAGE: Discharge Effect
Places explosion quads at the given positions.
*/

public final class DischargeEffect extends Stage {
	/**
	 * Stores the radius as its square and loads two models from .mbac resources; the layer
	 * argument is not kept, and the base stage is always given depth 400.
	 */
	public DischargeEffect(Game game, String name, int layer, float radius) {
		super(game, name, 400);
		time = 0;
		radiusSquared = radius * radius;
		startModel = Factory.instance().createModel(null);
		startModel.load("/" +"MuiExplosion1" +".mbac");
		loopModel = Factory.instance().createModel(null);
		loopModel.load("/" +"MuiExplosion2" +".mbac");
		enabled = true;
	}
	
	/**
	 * Data holds x,y pairs with one particle per pair, and an odd trailing value is dropped by the
	 * integer division. For example, length 6 gives three particles, and the second sits at
	 * data[2], data[3] - 4.
	 */
	public final void init(int[] data) {
		int entities = data.length / 2;
		flags = new boolean[entities];
		particles = new Particle[entities];
		for(int i = 0; i < entities; i++) {
			Particle particle = new Particle(this);
			particle.effects = Factory.instance().createEffects(null, 4, true);
			// The four steps are queued before the effects are cleared and finished, and only then
			// are the quad points added.
			Particle.addStep(particle, 1);
			Particle.addStep(particle, 2);
			Particle.addStep(particle, 3);
			Particle.addStep(particle, 1);
			particle.effects.clear();
			particle.effects.finish();
			// set 4 points for quad
			particle.effects.addPoint(-16, 16, 0, 0, 0);
			// The corners form a 32 by 32 square centred on the particle, mapping texture
			// coordinates 0 to 63 on each axis.
			particle.effects.addPoint(16, 16, 0, 63, 0);
			particle.effects.addPoint(16, -16, 0, 63, 63);
			particle.effects.addPoint(-16, -16, 0, 0, 63);
			// register effects, set position and store
			Factory.instance().register(particle.effects);
			// Effects and body get the same x and the same y lifted by 4, so drawing and physics
			// stay aligned; the effects also get depth 400.
			particle.effects.setPosition(data[i << 1], data[(i << 1) + 1] - 4, 400);
			particle.body.setPosition(data[i << 1], data[(i << 1) + 1] - 4);
			particles[i] = particle;
		}
		ready = true;
	}
	
	/**
	 * Indices refer to particles and are drawn from last to first.
	 */
	public final void render(Renderer renderer, int[] indices) {
		int i = indices.length;
		do {
			if (--i < 0)
				break;
			int idx = indices[i];
			Particle particle = particles[idx];
			particle.render(renderer);
		} while (true);
	}
	
	/**
	 * The flag makes stop run once per particle, even if an id repeats or arrives again later.
	 */
	public final void deactivate(int[] ids) {
		int i = ids.length;
		do {
			if (--i < 0)
				break;
			int idx = ids[i];
			if (!flags[idx]) {
				particles[idx].stop();
				flags[idx] = true;
			}
		} while (true);
	}
	
	public final void reset() {
		// The game snapshot must hold at least flags.length entries.
		System.arraycopy(Game.snapshotFlags(), 0, flags, 0, flags.length);
	}
	
	public final void clearState() {
		for (int i = particles.length; --i >= 0;) {
			Particle particle = particles[i];
			// Rewinds the frame and both timers without touching positions, so particles can
			// replay from the start.
			particle.frame = 0;
			particle.timer.reset();
			particle.pulseTimer.reset();
		}
	}
	
	public final void release() {
		// Skips unregistering when init never ran; afterwards init must run again before render or
		// deactivate.
		if (particles != null) {
			for (int i = 0; i < particles.length; i++)
				Factory.instance().unregister(particles[i].effects);
		}
		particles = null;
		flags = null;
	}
	
	public float radiusSquared = 10.0f;
	Model startModel = null;
	Model loopModel = null;
	Particle particles[] = null;
}
