import com.mascotcapsule.micro3d.v3.Texture;

public final class TexturedPolygonBatch extends Drawable {

	protected int blendMode;
	protected int[] colors;
	protected int[] vertexData;
	protected int vertexCount;
	protected int[] textureCoords;
	protected int textureCount;
	Texture texture;
	public boolean visible;
	private int alphaValue;
	protected int primaryScale;
	private int secondaryScale;
	protected int primaryAlpha;
	protected int secondaryAlpha;
	public boolean enabled;
	private boolean frozen;
	private boolean smoothing;

	/**
	 * Constructor with configurable parameters
	 * @param s Reference to renderer
	 * @param name Sprite group name
	 * @param maxVertices Maximum number of vertices to allocate
	 * @param textured Whether to allocate UV coordinate array for texturing
	 */
	public TexturedPolygonBatch(Renderer3D s, String name, int maxVertices, boolean textured) {
		super(s);
		this.blendMode = 33554432;
		this.colors = new int[] { 0 };
		this.vertexCount = 0;
		this.textureCount = 0;
		this.texture = null;
		this.visible = true;
		this.alphaValue = 0;
		this.primaryScale = 0;
		this.secondaryScale = 0;
		this.primaryAlpha = 0;
		this.secondaryAlpha = 0;
		this.enabled = false;
		this.frozen = false;
		this.smoothing = true;
		vertexData = new int[maxVertices * 3];

		// Only allocate texture coordinate array if texturing is enabled
		if (textured) {
			textureCoords = new int[maxVertices << 1];
		}
		updateScale();
	}

	/**
	 * Sets the smoothing flag for this batch.
	 * @param smoothing new flag value
	 */
	public final void setSmoothing(boolean smoothing) {
		this.smoothing = smoothing;
	}

	/**
	 * Sets a single color for all vertices in this batch.
	 * @param color RGB color value (0xRRGGBB format)
	 */
	public final void setColor(int color) {
		colors[0] = color;
	}

	/**
	 * Sets the value stored as the third component of each vertex added by addVertex, addVertexF
	 * and addVertexFWithTexture; addVertexWithTexture stores 0.
	 * @param alpha value to store
	 */
	public final void setAlpha(int alpha) {
		alphaValue = alpha;
	}

	/**
	 * Loads a texture for this batch from resources.
	 * @param resource Resource path to the texture image file
	 * @return true if texture loaded successfully, false otherwise
	 */
	public final boolean loadTexture(String resource) {
		texture = AssetCache.getInstance().loadTexture(resource);
		if (texture != null) {
			return true;
		}
		return false;
	}

	/**
	 * Updates scale multipliers based on current blend mode.
	 */
	private void updateScale() {
		switch (blendMode) {
		case 33554432:
			primaryScale = 6;
			secondaryScale = 4;
			break;
		case 50331648:
			primaryScale = 9;
			secondaryScale = 6;
			break;
		case 67108864:
			primaryScale = 12;
			secondaryScale = 8;
			break;
		case 83886080:
			primaryScale = 3;
			secondaryScale = 1;
			break;
		}
		primaryAlpha = 255 * primaryScale;
		secondaryAlpha = 255 * secondaryScale;
	}

	/**
	 * Sets the blend mode to A (6x scale, 4x secondary).
	 */
	public final void setBlendModeA() {
		blendMode = 33554432;
		updateScale();
	}

	/**
   * Sets the blend mode to B (9x scale, 6x secondary).
   */
	public final void setBlendModeB() {
		blendMode = 50331648;
		updateScale();
	}

	/**
     * Sets the blend mode to C (12x scale, 8x secondary).
     */
	public final void setBlendModeC() {
		blendMode = 67108864;
		updateScale();
	}

	/**
   * Sets the blend mode to D (3x scale, 1x secondary).
   */
	public final void setBlendModeD() {
		blendMode = 83886080;
		updateScale();
	}

	/**
	 * Sets the frozen flag of this batch.
	 */
	public final void freeze() {
		frozen = true;
	}

	/**
	 * Adds a vertex to the batch; the third component is the configured alpha value.
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public final void addVertex(int x, int y) {
		vertexData[vertexCount++] = x;
		vertexData[vertexCount++] = y;
		vertexData[vertexCount++] = alphaValue;
	}

	/**
	 * Adds a vertex (third component 0) with associated texture coordinates.
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @param alpha Unused
	 * @param u Texture U coordinate
	 * @param v Texture V coordinate
	 */
	public final void addVertexWithTexture(int x, int y, int alpha, int u, int v) {
		vertexData[vertexCount++] = x;
		vertexData[vertexCount++] = y;
		vertexData[vertexCount++] = 0;
		textureCoords[textureCount++] = u;
		textureCoords[textureCount++] = v;
	}

	/**
	 * Adds a vertex to the batch using floating-point coordinates, truncated to integers.
	 * @param x X coordinate as floating-point number
	 * @param y Y coordinate as floating-point number
	 */
	public final void addVertexF(float x, float y) {
		vertexData[vertexCount++] = (int) x;
		vertexData[vertexCount++] = (int) y;
		vertexData[vertexCount++] = alphaValue;
	}

	/**
	 * Adds a vertex with associated texture coordinates using floating-point values,
	 * truncated to integers.
	 * @param x X coordinate as floating-point number
	 * @param y Y coordinate as floating-point number
	 * @param u Texture U coordinate as floating-point number
	 * @param v Texture V coordinate as floating-point number
	 */
	public final void addVertexFWithTexture(float x, float y, float u, float v) {
		vertexData[vertexCount++] = (int) x;
		vertexData[vertexCount++] = (int) y;
		vertexData[vertexCount++] = alphaValue;
		textureCoords[textureCount++] = (int) u;
		textureCoords[textureCount++] = (int) v;
	}

	/**
	 * Clears all stored vertex and texture data from the batch. Resets vertex and
	 * texture counts to zero, preparing the batch for reuse.
	 */
	public final void clear() {
		vertexCount = 0;
		textureCount = 0;
	}

	static boolean isSmoothing(TexturedPolygonBatch sprite) {
		return sprite.smoothing;
	}

	static boolean isFrozen(TexturedPolygonBatch sprite) {
		return sprite.frozen;
	}
}
