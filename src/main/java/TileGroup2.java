public final class TileGroup2 extends Unit {
	
	/**
	 * Tile platform collection
	 */
	private PathPlatform[] tiles;

	/**
	 * Index of the tile currently being processed
	 */
	private int currentIndex;
	
	private final GameEngine game;
	
	public final void onUpdate() {
	}
	
	public final void onInit(int[] indexes) {
		
		int i = indexes.length;
		
		while (--i >= 0){
			currentIndex = indexes[i];
			if (!flags[currentIndex]){
				tiles[currentIndex].update();
				flags[currentIndex] = true;
			}
		}
	}
	
	public final void onRestore() {
		restoreHits();
		System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
	}
	
	public final void onHit(Blob blob, int[] indexes) {
		if (hasHit(blob)) {
			return;
		}
		addHit(blob);
		int i = indexes.length;
		while (--i >= 0){
			tiles[indexes[i]].link(blob);
		}
	}

	protected final void onEvent(DyingBlob db, int[] indexes) {
		int i = indexes.length;
		while (--i >= 0) {
        	tiles[indexes[i]].syncSegments(db);
		}
	}

	public final void onLoad(int[] positions) {
		int len = positions.length / 3;
		tiles = new PathPlatform[len];
		
		flags = new boolean[len];
		
		int i = 0, offset;
		while (i < len){ 
			offset = i * 3;
			tiles[i] = new PathPlatform(this, i, positions[offset], positions[offset + 1], positions[offset + 2]);
			i++;
		}	
		
		loaded = true;
	}
	
	public final void onEnter() {
		flags = null;
		
		loaded = false;
	}
	
	/**
	 * Constructor
	 * @param owner owner game engine
	 * @param name element name
	 * @param priority ignored, the priority is always 400
	 */	
	public TileGroup2(GameEngine owner, String name, int priority) {
		super(owner, name, 400);
		this.game = owner;
		tiles = null;
		currentIndex = 0;
		id = 0;
		active = true;
	}
	
	/**
	 * Returns the owner game engine of the given group
	 */
	static GameEngine getOwner(TileGroup2 group) {
		return group.game;
	}
}
