/**
 * Collision layer made of PlatformCollider instances built from level data.
 */
public final class HitBoxSet extends Unit
{
	private Vec2 blobCenter = null;

	private IntRect bounds = new IntRect();

	private PlatformCollider[] platforms = null;

	public final void onInit(int[] slots)
	{
	}

	public final void onUpdate()
	{
	}

	public final void onRestore() {
		restoreHits();
		System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
	}

	public final void onLoad(int[] slots) {
		// Each platform takes six ints: the first two of a group are not read here, and the last
		// four are its corners, e.g. platform 1 uses slots 8 to 11.
		this.platforms = new PlatformCollider[(slots.length / 6)];
		this.flags = new boolean[this.platforms.length];
		for (int index = 0; index < this.platforms.length; index++) {
			int base = index * 6;
			int x1 = slots[(base + 2)];
			int y1 = slots[(base + 3)];
			int x2 = slots[(base + 4)];
			int y2 = slots[(base + 5)];
			this.platforms[index] = new PlatformCollider(this, x1, y1, x2, y2);
		}
		this.loaded = true;
	}

	/**
	 * There is no hasHit check here, so every call resolves the blob against each listed platform
	 * again.
	 */
	public final void onHit(Blob blob, int[] indices) {
		int index = indices.length;
		while (--index >= 0)
			this.platforms[indices[index]].resolveCollision(blob);
	}

	public final void onEnter() {
		this.flags = null;
		this.loaded = false;
		// With platforms dropped, onLoad must run again before onHit.
		this.platforms = null;
	}

	public HitBoxSet(GameEngine world, String name)
	{
		super(world, name, 0);
		this.flags = null;
		this.id = 0;
		this.active = true;
	}

	/**
	 * Returns the stored value so a caller can assign and use it in one expression.
	 */
	static Vec2 setBlobCenter(HitBoxSet set, Vec2 blobCenter)
	{
		set.blobCenter = blobCenter;
		return set.blobCenter;
	}

	static IntRect getBounds(HitBoxSet set) {
		return set.bounds;
	}

	static Vec2 getBlobCenter(HitBoxSet set) {
		return set.blobCenter;
	}
}
