/**
 * Builds one textured quad for a face, 16 by 10 units, mapped to the 33×22-texel corner of its
 * texture, and registers it with the renderer once in the constructor. moveFace then only places
 * it at a fixed depth and marks it visible.
 */
public final class FaceView
{

    private static final float DEPTH_FACTOR = 301.0F;

    private static final int UV_BASE_X = 0;

    private static final int UV_BASE_Y = 0;

    private static final int UV_WIDTH = 33;

    private static final int UV_HEIGHT = 22;

    /**
     * Static and shared by every FaceView; each constructor rewrites it with the same values
     * before using it.
     */
    private static IntRect faceBounds = new IntRect();

    public TexturedPolygonBatch face;

    public FaceView()
    {
        this.face = null;
        this.face = Renderer3D.getInstance().createEffect(null, 4, true);
        this.face.setBlendModeC();
        this.face.loadTexture("/mojaFace.bmp");
        Renderer3D.getInstance().addEffect(this.face);
        faceBounds.left = -8;
        faceBounds.right = 8;
        faceBounds.top = 5;
        faceBounds.bottom = -5;
        TexturedPolygonBatch batch = this.face;
        IntRect bounds = faceBounds;
        int uvBaseX = UV_BASE_X;
        int uvBaseY = UV_BASE_Y;
        // The last texel index is origin + size - 1, so the quad spans texels 0–32 by 0–21.
        int uvWidth = UV_BASE_X + UV_WIDTH - 1;
        int uvHeight = UV_BASE_Y + UV_HEIGHT - 1;
        // Vertices go top-left, top-right, bottom-right, bottom-left, each paired with the
        // matching texture corner.
        batch.addVertexWithTexture(bounds.left, bounds.top, 0, uvBaseX, uvBaseY);
        batch.addVertexWithTexture(bounds.right, bounds.top, 0, uvWidth, uvBaseY);
        batch.addVertexWithTexture(bounds.right, bounds.bottom, 0, uvWidth, uvHeight);
        batch.addVertexWithTexture(bounds.left, bounds.bottom, 0, uvBaseX, uvHeight);
    }

    public final void moveFace(float bx, float by)
    {
        // Depth is always DEPTH_FACTOR; only x and y come from the caller.
        this.face.setPosition(bx, by, DEPTH_FACTOR);
        this.face.visible = true;
    }

}
