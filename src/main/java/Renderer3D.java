/*
 * Gathers textured polygon batches and figure sprites, and draws them through a MascotCapsule
 * Graphics3D in render. It applies the camera transform and each object's local transform. The
 * constructor links transform into layout, so every assignment to transform in render sets the
 * view used by the next renderPrimitives or renderFigure call. Effects stay registered until
 * removed, but the figure list is emptied at the end of each successful render, so figures must be
 * added again every frame. A camera shake moves the eye for one frame only and is undone before
 * flushing.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;

/**
 * One shared instance, reached through getInstance; the constructor is private.
 */
public final class Renderer3D
{
    /**
     * Created lazily on the first getInstance call.
     */
    private static Renderer3D instance = null;

    // Various 3D drawing objects that help with drawing sprites.
    private Graphics3D graphics3d = new Graphics3D();
    /**
     * Holds transform (linked in the constructor), the centre and the parallel projection size for
     * every draw.
     */
    private FigureLayout layout = new FigureLayout();
    /**
     * Its semi-transparency switch is turned on and off in render for each batch.
     */
    private Effect3D effect = new Effect3D(null, 0, true, null);
    /**
     * Rewritten for each batch and figure as camera transform times local transform.
     */
    private AffineTrans transform = new AffineTrans();

    // Viewport for this scene
    private float viewWidth = 0.0f;

    private float viewHeight = 0.0f;

    // Camera used to view the scene
    protected Camera camera = new Camera(this);

    // Current view parameters
    private IntRect viewport = new IntRect();

    // Temporary allocated Vector3D
    private static Vector3D tmpVector = new Vector3D();

    // Temporary mapping texture points
    private static int[] effectTable = new int[255 * 8];

    // Keeps effect object linkages
    private TexturedPolygonBatch[] effects = new TexturedPolygonBatch[500];
    private int effectCount = 0;

    // Keeps figure object linkages
    private FigureSprite[] figures = new FigureSprite[500];
    private int figureCount = 0;

    /**
     * Saves the eye position before a shake so it can be restored after the frame.
     */
    private Vector3D cameraPos = new Vector3D();

    /**
     * Scratch matrix for parent local times child local, so neither sprite's own matrix is
     * changed.
     */
    AffineTrans figureTransform = new AffineTrans();

    // Rendering flags
    private int renderFlags = 83899440;

    /**
     * Receives one chunk of vertexData at a time. Every batch's primaryAlpha must fit within its
     * 3060 ints.
     */
    private int[] primitiveBuffer = new int[3060];

    /**
     * Receives one chunk of texture coordinates. A batch's secondaryAlpha must not exceed its 2040
     * ints.
     */
    private int[] semiBuffer = new int[255 * 8];
    /**
     * Empty array passed wherever the draw call takes no per-vertex data.
     */
    private int[] noTexture = new int[0];

    /**
     * Rebuilt from zero for each batch on the non-83886080 path.
     */
    private int flags = 0;

    public static Renderer3D getInstance()
    {
        // The first call creates the renderer and also fills the shared effectTable. Later calls
        // only return the instance.
        if (instance == null)
        {
            instance = new Renderer3D();

            int coords[] = {11,
                            11,
                            0,
                            0,
                            0,
                            12,
                            12,
                            0};

            // 255 copies of the entry, each with a random third value
            for (int i = 0; i < 255; i++)
            {
                // Copies the 8-int template into slot i, starting at i * 8; for example i = 3
                // writes ints 24 to 31.
                System.arraycopy(coords, 0, effectTable, i << 3, 8);
                // Replaces the third int of each slot with a random value from 0 to 4095, so slots
                // differ only there.
                effectTable[(i << 3) + 2] = LoopCounter.random.nextInt(4096);
            }
        }

        return instance;
    }

    /**
     * Private constructor of Renderer3D
     */
    private Renderer3D()
    {
        // From here on, layout reads its matrix from transform, which render updates before each
        // draw.
        layout.setAffineTrans(transform);
    }
    
    public final Camera getCamera()
    {
        return this.camera;
    }

    /**
     * Sets the display scale of 3D objects
     */
    public final void setScale(float scale)
    {
        // Sets the projection size to scale times the stored view size, truncated. For example,
        // after setAspect(x, 1.5f), setScale(200) gives 300 by 200.
        layout.setParallelSize((int)(scale * viewWidth), (int)(scale * viewHeight));
    }

    /**
     * Set viewport aspects
     */
    public final void setAspect(float aspectX, float aspectY)
    {
        // Only aspectY is stored, as the width factor; the height factor is fixed at 1.
        viewWidth = aspectY;
        viewHeight = 1.0f;
    }

    /**
     * Setup view center
     */
    public final void setCenter(int centerX, int centerY)
    {
        layout.setCenter(centerX, centerY);
    }
    
    /**
     * Returns the same IntRect object every call, so a later call overwrites values a caller still
     * holds. The horizontal bounds use half the parallel height and the vertical bounds use half
     * the parallel width. For example, eye (100, 50) with parallel size 240 by 320 gives left -60,
     * right 260, top 170, bottom -70.
     */
    public final IntRect getViewport()
    {
        int viewCenterX = camera.getEye().x;
        int viewCenterY = camera.getEye().y;

        int cameraWidth = layout.getParallelWidth() >> 1;
        int cameraHeight = layout.getParallelHeight() >> 1;

        viewport.left = viewCenterX - cameraHeight;
        viewport.right = viewCenterX + cameraHeight;
        viewport.top = viewCenterY + cameraWidth;
        viewport.bottom = viewCenterY - cameraWidth;

        return viewport;
    }

    public final void addFigure(FigureSprite fig)
    {
        // No duplicate check; a figure added twice is drawn twice.
        figures[figureCount++] = fig;
    }

    /**
     * Returns the slot index for later setEffect calls. removeEffect shifts later entries down one
     * slot, so indices returned earlier can point at a different batch after a removal.
     */
    public final int addEffect(TexturedPolygonBatch fx)
    {
        int idx = effectCount;
        effects[effectCount++] = fx;

        return idx;
    }

    /**
     * Scans from the end, so only the last occurrence is removed. Later figures shift down one
     * slot to keep the live range contiguous.
     */
    public final void removeFigure(FigureSprite fig)
    {
        int index = figureCount;
        while (--index >= 0)
        {
            if (figures[index] == fig)
            {
                figures[index] = null;
                for (int i = index; i < figureCount - 1; i++)
                    figures[i] = figures[i + 1];
                figureCount--;

                break;
            }
        }
    }

    /**
     * Same scan-and-shift as removeFigure, so only the last matching entry goes, and the indices
     * of later entries drop by one.
     */
    public final void removeEffect(TexturedPolygonBatch fx)
    {
        int index = effectCount;
        while (--index >= 0)
        {
            if (effects[index] == fx)
            {
                for (int i = index; i < effectCount - 1; i++)
                    effects[i] = effects[i + 1];
                effectCount--;
                break;
            }
        }
    }

    /**
     * Writes the slot directly, with no range check against effectCount. A null entry is skipped
     * by render.
     */
    public final void setEffect(int idx, TexturedPolygonBatch fx)
    {
        effects[idx] = fx;
    }

    public final FigureSprite createFigure(String path)
    {
        return new FigureSprite(this, null);
    }

    public final TexturedPolygonBatch createEffect(String path, int primitiveType, boolean twoDimensional)
    {
        return new TexturedPolygonBatch(this, null, primitiveType, twoDimensional);
    }

    /**
     * Render the whole scene onto display
     */
    public final void render(Graphics g)
    {
        // Clipping is fixed to a 240 by 320 area, whatever the size of the target.
        g.setClip(0, 0, 240, 320);

        int index = 0;
        TexturedPolygonBatch fx = null;
        int primType = 0;
        FigureSprite fig = null;

        try
        {
            // Every bind is paired with the release in the finally block, even when drawing
            // throws.
            graphics3d.bind(g);

            // Shake scene if camera is shaking
            if (camera.shaking)
            {
                // The shake offsets are added to the eye for this frame only; the original
                // position is saved in cameraPos and put back after the figures are drawn.
                int shakeX = camera.nextOffsetX();
                int shakeY = camera.nextOffsetY();

                cameraPos.set(camera.getEye());
                camera.setEye(cameraPos.x + shakeX, cameraPos.y + shakeY, cameraPos.z);
            }

            // Walks the effects from last to first, so later-registered batches are drawn first.
            index = this.effectCount;

            while (--index >= 0)
            {
                fx = this.effects[index];

                if (fx != null && fx.visible)
                {
                    primType = fx.blendMode;
                    // This blendMode value selects the path that uses renderFlags and the shared
                    // effectTable as texture coordinates. Any other value is ORed into flags as
                    // the primitive type.
                    if (primType == 83886080)
                    {
                        // Ignore it if no vertices defined
                        if (fx.vertexCount == 0)
                            continue;

                        // Update system matrix for this effect
                        if (fx.dirty)
                        {
                            // Rebuilt only when dirty, as offset times rotation times scale;
                            // vertices are therefore scaled first, then rotated, then translated.
                            fx.localTransform.setIdentity();

                            if (fx.offsetTransform != null)
                                fx.localTransform.mul(fx.offsetTransform);
                            if (fx.rotationTransform != null)
                                fx.localTransform.mul(fx.rotationTransform);
                            if (fx.scaleTransform != null)
                                fx.localTransform.mul(fx.scaleTransform);
                        }

                        // Toggle the 0x20 attribute for smoothed effects
                        if (TexturedPolygonBatch.isSmoothing(fx))
                            this.renderFlags |= 0x20;
                        else
                            this.renderFlags &= ~0x20;

                        // Apply camera view projection
                        this.transform.set(this.camera.transform);
                        // Sets the matrix that layout passes to the next draw: camera view times
                        // the batch's local matrix.
                        this.transform.multiply(fx.localTransform);

                        // Semi-transparency is on only while this batch draws and is switched off
                        // again below.
                        this.effect.setSemiTransparentEnabled(true);

                        // Data shorter than one chunk is drawn straight from vertexData. The
                        // primitive count is vertexCount divided by primaryScale.
                        if (fx.vertexCount < fx.primaryAlpha)
                        {
                            this.graphics3d.renderPrimitives(fx.texture, 0, 0,
                                this.layout, this.effect, this.renderFlags,
                                fx.vertexCount / fx.primaryScale,
                                fx.vertexData,
                                noTexture, effectTable,
                                fx.colors);
                        }
                        else
                        {
                            int start = 0;
                            // Draws in chunks of primaryAlpha ints. For example, vertexCount 7000
                            // and primaryAlpha 3000 give chunks of 3000 ints at 0 and at 3000, and
                            // a final chunk at 6000 whose size becomes 7000 % 3000 = 1000. A
                            // vertexCount equal to primaryAlpha takes this path as a single chunk.
                            for (start = 0; start < fx.vertexCount; start += fx.primaryAlpha)
                            {
                                int size = fx.primaryAlpha;
                                if (start + size > fx.vertexCount)
                                    size = fx.vertexCount % fx.primaryAlpha;

                                // renderPrimitives reads from index 0, so each chunk is copied to
                                // the start of the buffer.
                                System.arraycopy(fx.vertexData, start,
                                    this.primitiveBuffer, 0, size);

                                this.graphics3d.renderPrimitives(fx.texture, 0, 0,
                                    this.layout, this.effect, this.renderFlags,
                                    size / fx.primaryScale,
                                    this.primitiveBuffer,
                                    noTexture, effectTable,
                                    fx.colors);
                            }
                        }

                        this.effect.setSemiTransparentEnabled(false);
                    }
                    else
                    {
                        // Ignore it if no vertices defined
                        if (fx.vertexCount == 0)
                            continue;

                        // Update system matrix for this effect
                        if (fx.dirty)
                        {
                            fx.localTransform.setIdentity();

                            if (fx.offsetTransform != null)
                                fx.localTransform.mul(fx.offsetTransform);
                            if (fx.rotationTransform != null)
                                fx.localTransform.mul(fx.rotationTransform);
                            if (fx.scaleTransform != null)
                                fx.localTransform.mul(fx.scaleTransform);
                        }

                        // Apply camera view projection
                        this.transform.set(this.camera.transform);
                        this.transform.multiply(fx.localTransform);

                        // Reset for each batch so that attributes from the previous batch do not
                        // carry over.
                        this.flags = 0;

                        // Add primitive type flags
                        this.flags |= primType;

                        // Add use of texture flags
                        if (fx.texture != null)
                        {
                            // A textured batch gets 0x3000, plus 0x10 when isFrozen is true; an
                            // untextured batch gets 0x400 instead.
                            this.flags |= 0x3000;

                            if (TexturedPolygonBatch.isFrozen(fx))
                                this.flags |= 0x10;
                        }
                        else
                        {
                            // Add colored flags
                            this.flags |= 0x400;
                        }

                        // Semi-transparency is set when effect enabled
                        if (fx.enabled)
                        {
                            this.flags |= 0x20;
                            this.effect.setSemiTransparentEnabled(true);
                        }
                        else
                        {
                            this.effect.setSemiTransparentEnabled(false);
                        }

                        // Texture coordinates are passed only when the batch has any; otherwise
                        // the empty array is passed.
                        if (fx.vertexCount < fx.primaryAlpha)
                        {
                            this.graphics3d.renderPrimitives(fx.texture, 0, 0,
                                this.layout, this.effect, this.flags,
                                fx.vertexCount / fx.primaryScale,
                                fx.vertexData, noTexture,
                                (fx.textureCount > 0 ? fx.textureCoords :
                                 noTexture), fx.colors);
                        }
                        else
                        {
                            int start = 0;
                            for (start = 0; start < fx.vertexCount; start += fx.primaryAlpha)
                            {
                                int size = fx.primaryAlpha;
                                if (size + start > fx.vertexCount)
                                    size = fx.vertexCount % fx.primaryAlpha;

                                System.arraycopy(fx.vertexData, start,
                                    this.primitiveBuffer, 0, size);

                                // Texture coordinates are chunked by secondaryAlpha and copied
                                // from the same start offset as the vertices. For example,
                                // textureCount 5000, secondaryAlpha 2000 and start 4000 give a
                                // size of 5000 % 2000 = 1000.
                                int texSize = fx.secondaryAlpha;

                                if (texSize + start > fx.textureCount)
                                    texSize = fx.textureCount % fx.secondaryAlpha;

                                // A zero texSize passes the empty array instead of semiBuffer.
                                if (texSize > 0)
                                {
                                    System.arraycopy(fx.textureCoords, start,
                                        this.semiBuffer, 0, texSize);
                                }

                                this.graphics3d.renderPrimitives(fx.texture, 0, 0,
                                    this.layout, this.effect, this.flags,
                                    size / fx.primaryScale,
                                    this.primitiveBuffer,
                                    noTexture,
                                    (texSize > 0 ?
                                        this.semiBuffer : noTexture),
                                    fx.colors);
                            }
                        }
                    }
                }
            }

            // Render all figure props to screen
            AffineTrans cameraView = camera.transform;
            // Figures are also drawn from last to first. Every slot below figureCount must hold a
            // non-null sprite.
            index = this.figureCount;
            while (--index >= 0)
            {
                fig = this.figures[index];

                // Each figure starts again from the camera view, so the previous figure's matrix
                // is not carried over.
                this.transform.set(cameraView);

                // The local matrix is rebuilt only when the figure is marked dirty, as offset
                // times rotation times scale.
                if (fig.dirty)
                {
                    fig.localTransform.setIdentity();

                    if (fig.offsetTransform != null)
                        fig.localTransform.mul(fig.offsetTransform);

                    if (fig.rotationTransform != null)
                        fig.localTransform.mul(fig.rotationTransform);

                    if (fig.scaleTransform != null)
                        fig.localTransform.mul(fig.scaleTransform);
                }

                // Combines a single parent level, using the parent's stored localTransform as it
                // stands; the parent's own parent is not consulted.
                if (fig.parent != null)
                {
                    this.figureTransform.set(fig.parent.localTransform);
                    this.figureTransform.mul(fig.localTransform);

                    this.transform.mul(this.figureTransform);
                }
                else
                    this.transform.mul(fig.localTransform);

                // layout already holds transform, so the matrix built above applies to this
                // figure.
                this.graphics3d.renderFigure(fig.figure, 0, 0, this.layout, this.effect);
            }

            // Empties the figure list so callers re-add figures each frame. This is skipped if an
            // exception is thrown before this point.
            this.figureCount = 0;

            // Restores the saved eye and clears the shake flag, so a shake lasts one rendered
            // frame per request.
            if (camera.shaking)
            {
                camera.setEye(cameraPos);
                camera.shaking = false;
            }

            graphics3d.flush();
        }
        catch (Exception ex)
        {
            // Errors are printed and swallowed; the frame may be only partly drawn, and the
            // finally block still releases the graphics.
            System.out.println("Error in render scene " + ex);
            ex.printStackTrace();
        }
        finally
        {
            graphics3d.release(g);            
        }
    }
    
    /**
     * Returns the shared static vector; it is not copied.
     */
    static Vector3D getTempVector()
    {
        return tmpVector;
    }
}
