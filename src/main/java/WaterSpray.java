/*
 * Fountain-like particle effect drawn through two textured batches that share a pool of slots.
 * Each update clears both batches, spawns two drops near the bottom of the box with random upward
 * speed, and advances three sine sways. It then writes each live drop as a vertex into the batch
 * picked by its index and flushes drops that rise past the surface band.
 */
import com.mascotcapsule.micro3d.v3.Texture;

public final class WaterSpray extends DrawList
{
    /**
     * The slot index % 2 picks which batch, and so which particle texture, a drop is drawn with.
     */
    private TexturedPolygonBatch[] drops;
    /**
     * Each box is reused as an oscillator: left is the phase step, top the phase, bottom the
     * amplitude and right the current sideways offset.
     */
    private FloatBox[] waves;
    private float width;
    private float halfWidth;
    private float halfHeight;
    private float spread;
    private float surfaceY;
    private Vec2 tmpPos;
    private FloatBox bounds;
    private Joint currentDrop;
    private Vec2 tmpVel;

    public WaterSpray(float height, float width)
    {
        super(250);

        tmpPos = new Vec2();

        drops = new TexturedPolygonBatch[2];
        waves = new FloatBox[3];

        this.width = 0.0F;
        halfWidth = 0.0F;
        halfHeight = 0.0F;
        spread = 0.0F;
        surfaceY = 0.0F;
        bounds = new FloatBox();
        tmpVel = new Vec2();

        for (int i = 0; i < drops.length; i++)
        {
            drops[i] = Renderer3D.getInstance().createEffect(null, capacity, true);
            Renderer3D.getInstance().addEffect(drops[i]);
            drops[i].visible = false;
            drops[i].setAlpha(490 + i);

            if (i == 0)
                drops[i].texture = AssetCache.getInstance().loadTexture("/Particles/waterParticle1.bmp");
            else if (i == 1) {
                drops[i].texture = AssetCache.getInstance().loadTexture("/Particles/waterParticle2.bmp");
            }

            drops[i].setBlendModeD();
        }

        this.width = width;
        // For example, height 100 and width 40 give halfHeight 50, spread 10 and halfWidth 20. The
        // bounds then span -20..20 by -50..50, and surfaceY is 40.
        halfHeight = (height * 0.5F);
        spread = (height * 0.1F);
        halfWidth = (width * 0.5F);

        bounds.right = halfWidth;
        bounds.left = (-halfWidth);
        bounds.top = halfHeight;
        bounds.bottom = (-halfHeight);
        surfaceY = (bounds.top - spread);

        int i = 3;
        while (--i >= 0) {
            waves[i] = new FloatBox(this);
            waves[i].left = (0.3F + LoopCounter.randomFactor() * 0.1F);
            waves[i].top = (LoopCounter.randomFactor() * 3.1415927F);
            waves[i].bottom = (LoopCounter.randomFactor() * 2.0F);
        }

        setPosition(0, 0);
    }

    /**
     * drops is null afterwards, so setVisible, setPosition and update must not be called after
     * dispose.
     */
    public final void dispose() {
        super.dispose();
        for (int i = 0; i < drops.length; i++) {
            Renderer3D.getInstance().removeEffect(drops[i]);
        }
        drops = null;
    }

    public final void setVisible(boolean visible) {
        int i = drops.length; while (--i >= 0) {
            drops[i].visible = visible;
        }
    }

    public final void setPosition(int x, int y) {
        int i = drops.length; while (--i >= 0)
            drops[i].setPosition(x, y, 0);
        tmpPos.set(x, y);
    }

    public final void update()
    {
        setVisible(true);

        int i = 0;

        i = drops.length;
        while (--i >= 0) { drops[i].clear();
        }

        int pass = 2;
        while (--pass >= 0) {
            tmpVel.x = 0.0F;
            tmpVel.y = (6.0F + LoopCounter.randomFactor() * 6.0F);

            // x spreads across the whole width about the centre, and y lies in a band of height
            // spread above the bottom edge.
            spawn(
                LoopCounter.randomFactor() * width - halfWidth,
                bounds.bottom + LoopCounter.randomFactor() * spread, tmpVel);
        }

        // advance the sideways sway of each wave
        i = 3;
        while (--i >= 0) {
            FloatBox w = waves[i];
            w.top += w.left;
            w.right = ((float)Math.sin(w.top) * w.bottom);
        }

        for (i = capacity; --i >= 0;) {
            if (slots[i].dirty)
            {
                currentDrop = slots[i];
                currentDrop.applyOffset();

                // The vertex is recorded before the sway is added, so the sideways shift only
                // shows on the next update. index % 3 picks one of the three waves.
                drops[(currentDrop.index % 2)].addVertexF(currentDrop.position.x, currentDrop.position.y);
                currentDrop.position.x += waves[(currentDrop.index % 3)].right;

                // Drops die somewhere in the band from surfaceY to surfaceY plus spread. In the
                // 100 by 40 example, that band is 40 to 50.
                if ((currentDrop.position.y > surfaceY) && (currentDrop.position.y > surfaceY + LoopCounter.randomFactor() * spread))
                    currentDrop.flush();
            }
        }
    }
}
