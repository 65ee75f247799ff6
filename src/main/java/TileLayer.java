/*
STAGE: Tile Layer
Places model tiles with collision data at the given positions.
*/

public final class TileLayer extends Stage {
	
	/**
	 * The depth argument is not stored, and the base stage is given 400.
	 */
	public TileLayer(Game game, String path, int depth) {
		super(game, path, 400);
		this.game = game;
		tiles = null;
		pathway = new Path();
		looping = false;
		enabled = true;
		time = 0;
	}

	public final void init(int[] data) {
		// Each tile takes three ints: x, y and rotation. For example, length 6 builds two tiles,
		// the second at data[3], data[4] rotated by data[5].
		int tiles = data.length / 3;
		this.tiles = new Tile[tiles];
		flags = new boolean[tiles];
		Tile tile = null;
		int i = 0;
		for (i = 0; i < tiles; i++) {
			tile = new Tile(this);
			tile.model = Factory.instance().createModel(null);
			// Every tile loads the model and the collision named after this stage.
			tile.model.load((new StringBuffer()).append("/").append(name).append(".mbac").toString());
			int idx = i * 3;
			tile.model.setPosition(data[idx], data[idx + 1], flipX);
			tile.model.setRotation(data[idx + 2]);
			tile.body.setPosition(data[idx], data[idx + 1]);
			// Colour is derived from the negated rotation.
			tile.color = Color.fromAngle(-data[idx + 2]);
			tile.loadCollision((new StringBuffer()).append("/").append(name).append(".mcol").toString(), 1.0f, 1);
			this.tiles[i] = tile;
		}

		ready = true;
	}
	
	public final void reset() {
		// Pending work is cleared before the snapshot flags are copied in.
		clearPending();
		System.arraycopy(Game.snapshotFlags(), 0, flags, 0, flags.length);
	}
	
	public final void deactivate(int[] ids) {
		int i = 0;
		for (i = ids.length; --i >= 0;) {
			int idx = ids[i];
			// The flag makes each tile deactivate only once.
			if (!flags[idx]) {
				tiles[idx].deactivate();
				flags[idx] = true;
			}
		}
	}
	
	public final void render(Renderer renderer, int[] ids) {
		// cull segment if off screen
		if (isCulled(renderer))
			return;
		beginRender(renderer);	
		int i; 
		for(i = ids.length; --i >= 0;) {
			Tile tile = tiles[ids[i]];
			tile.render(renderer);
		}
	}

	public final void release() {
	}

	public final void clearState() {
	}
	
	static Game getGame(TileLayer layer) {
		return layer.game;
	}

	private Tile tiles[];
	Path pathway;
	private final Game game;
}
