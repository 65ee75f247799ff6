public final class ModelGroup extends Unit {

	private FigureSprite[] models;
	private int currentIndex;
	/**
	 * Adds the listed models to the renderer if they are not already shown
	 */
	public final void onInit(int[] indices) {
		for (int n = indices.length; --n >= 0; ) {
			this.currentIndex = indices[n];
			if (!this.flags[this.currentIndex]) {
				GameEngine.getRenderer().addFigure(this.models[this.currentIndex]);
				this.flags[this.currentIndex] = true;
			}
		}
	}

	public final void onUpdate() {
	}

	/**
	 * Restores the shown flags from the engine's flags
	 */
	public final void onRestore() {
		System.arraycopy(GameEngine.getFlags(), 0, this.flags, 0, this.flags.length);
	}

	/**
	 * Creates and places one model per entry
	 */
	public final void onLoad(int[] values) {

		// Calculate number of models based on data length (3 values per model: x, y, angle)
		int count = values.length / 3;
		this.models = new FigureSprite[count];
		this.flags = new boolean[count];

		for (int index = 0; index < count; index++) {

			// Create model instance
			this.models[index] = Renderer3D.getInstance().createFigure((String) null);
			this.models[index].loadFigure("/" + this.name + ".mbac");
			
			this.models[index].setPosition(values[index * 3], values[index * 3 + 1], this.priority);
			this.models[index].setRotationStep(values[index * 3 + 2]);
		}
		loaded = true;
	}

	/**
	 * Releases the model resource and clears all models
	 */
	public final void onEnter() {
		AssetCache.getInstance().removeFigure("/" + this.name + ".mbac");
		this.models = null;
		this.flags = null;
		this.loaded = false;
	}
	public ModelGroup(GameEngine engine, String name, int priority) {
		super(engine, name, priority);
		this.models = null;
		this.currentIndex = 0;
		this.active = false;
	}
}
