/**
 * Builds animated parts from level settings, three ints per part (x, y and a rotation in degrees),
 * each a TiltAnimation with a figure loaded from "/<name>.mbac" and a collision model from
 * "/<name>.mcol". onLoad must run before the other callbacks because it allocates parts and flags,
 * and onEnter clears flags again. onInit updates each listed part at most once, onHit links a blob
 * to the listed parts only on its first hit, onKey "open" rotates one part, and onUpdate resets
 * every part.
 */
public final class AnimatedPartSet extends Unit {
	private final GameEngine world;
	private TiltAnimation[] parts;

	public final void onKey(int index, String st) {
		if (st.equals("open"))
			this.parts[index].rotateAroundOrigin();
	}

	public final void onInit(int[] slots) {
		for (int index = slots.length; --index >= 0; ) {
			int part;
			// A flag already set means an earlier call updated this part, so each part is updated
			// at most once until onEnter or onRestore changes flags.
			if (!this.flags[(part = slots[index])]) {
				this.parts[part].update();
				this.flags[part] = true;
			}
		}
	}

	public final void onUpdate() {
		int index = this.parts.length;
		while (--index >= 0)
			TiltAnimation.reset(this.parts[index]);
	}

	public final void onRestore() {
		restoreHits();
		// Copies exactly flags.length entries, so the engine's flag array must be at least as long
		// as this unit's.
		System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
	}

	public final void onLoad(int[] settings) {
		// Integer division drops a trailing one or two values, e.g. 7 settings give 2 parts.
		this.parts = new TiltAnimation[(settings.length / 3)];
		this.flags = new boolean[(settings.length / 3)];

		for (int partIndex = 0; partIndex < this.parts.length; partIndex++) {
			TiltAnimation part;
			(part = new TiltAnimation(this)).projector = Renderer3D.getInstance().createFigure((String)null);
			part.projector.loadFigure("/" + this.name + ".mbac");
			int base = partIndex * 3;
			part.projector.setPosition(settings[base], settings[(base + 1)], this.priority);
			part.projector.setRotationStep(settings[(base + 2)]);
			part.origin.set(settings[base], settings[(base + 1)]);
			part.angle = Geometry.degToRad(-settings[(base + 2)]);
			part.loadModel("/" + this.name + ".mcol", 0.0F, 0);
			this.parts[partIndex] = part;
		}

		this.loaded = true;
	}

	public final void onHit(Blob blob, int[] indices) {
		if (hasHit(blob)) {
			return;
		}
		addHit(blob);
		int index = indices.length;
		while (--index >= 0)
			this.parts[indices[index]].link(blob);
	}

	public final void onEnter() {
		this.flags = null;
		this.loaded = false;
	}

	public AnimatedPartSet(GameEngine world, String name, int mapId) {
		super(world, name, 499);
		this.world = world;
		this.parts = null;
		this.active = true;
		this.id = 0;
	}

	static GameEngine getWorld(AnimatedPartSet set) {
		return set.world;
	}
}
