/**
 * A level unit made of points, triangles and edge segments, drawn as one textured effect. onLoad
 * takes the points, and setTriangles and setEdges index into them. onInit adds each chosen
 * triangle to the effect once, and onEnter drops all of it. The collectVisibleFrom methods pick
 * the segments whose box overlaps a body's bounds and pass them as a null-terminated list to each
 * point's integrator and then to its linker.
 */
public class MeshObject extends Unit
{
    private final GameEngine game;

    TexturedPolygonBatch sprite;
    protected Triangle[] triangles;
    private Segment[] boxes;
    public int[] pointX;
    public int[] pointY;
    private int lastIndex;

    public MeshObject(GameEngine game, String key, int id, int type)
    {
        super(game, key, id);
        this.game = game;
        sprite = null;
        triangles = null;
        boxes = null;
        pointX = null;
        pointY = null;
        lastIndex = 0;
        // The id passed to super is replaced by 3 for this type.
        this.id = 3;
        active = true;
        // The effect is created and registered with the renderer at once; onInit and onRestore
        // switch its visibility.
        sprite = Renderer3D.getInstance().createEffect(null, type, false);
        sprite.setBlendModeB();
        sprite.setAlpha(500);
        Renderer3D.getInstance().addEffect(sprite);
    }

    public final void setOpacity(int value)
    {
        sprite.setColor(value);
    }

    public void onInit(int[] values)
    {
        sprite.visible = true;
        lastIndex = 0;
        // flags are indexed by triangle index, so each triangle is added at most once until
        // onRestore overwrites the flags.
        boolean[] indices = flags;
        int count = values.length;
        --count;
        while (count >= 0)
        {
            lastIndex = values[count];
            if (!indices[lastIndex])
            {
                Triangle tri = triangles[lastIndex];
                sprite.addVertex(pointX[tri.indexA], pointY[tri.indexA]);
                sprite.addVertex(pointX[tri.indexB], pointY[tri.indexB]);
                sprite.addVertex(pointX[tri.indexC], pointY[tri.indexC]);
                indices[lastIndex] = true;
            }

            --count;
        }
    }

    /**
     * values are interleaved x, y pairs and must have even length; e.g. {10, 20, 30, 40} gives
     * points (10, 20) and (30, 40).
     */
    public void onLoad(int[] values)
    {
        int count = values.length / 2;
        pointX = new int[count];
        pointY = new int[count];
        int pointIndex = 0;
        int valueCount = values.length;
        int j = 0;
        while (j < valueCount)
        {
            pointX[pointIndex] = values[j++];
            pointY[pointIndex] = values[j++];
            ++pointIndex;
        }
        
        flags = new boolean[count];
        loaded = true;
    }

    public final void setTriangles(int[] values)
    {
        // values hold three point indices per triangle, so the length must be a multiple of three.
        triangles = new Triangle[values.length / 3];
        int triIndex = 0;
        int valueCount = values.length;
        int j = 0;
        for (; j < valueCount; ++triIndex)
        {
            triangles[triIndex] = new Triangle(this, values[j++], values[j++], values[j++]);
        }
        flags = new boolean[triangles.length];
    }

    public final void setEdges(Point2Float[] values)
    {
        boxes = new Segment[values.length];
        // Edge endpoints come from the points of the scene's current unit, cast to MeshObject, and
        // not from this object; base.x and base.y are indices into those points.
        MeshObject faces = (MeshObject)GameEngine.instance.units[GameEngine.FACE_INDICES];
        for (int i = 0; i < values.length; ++i)
        {
            Point2Float base = values[i];
            boxes[i] = new Segment(game, faces.pointX[base.x], faces.pointY[base.x], faces.pointX[base.y], faces.pointY[base.y], base.angle, base.flags);
        }
    }

    public void onUpdate()
    {
    }

    public void onRestore()
    {
        // Copies only flags.length entries of the saved flags and hides the effect until onInit
        // fills it again.
        System.arraycopy(GameEngine.getFlags(), 0, flags, 0, flags.length);
        sprite.clear();
        sprite.visible = false;
    }

    /**
     * Afterwards the arrays are null and loaded is false, so onLoad, setTriangles and setEdges
     * must run again before onInit or any collect call.
     */
    public void onEnter()
    {
        sprite.clear();
        boxes = null;
        triangles = null;
        pointX = null;
        pointY = null;
        flags = null;
        visible = false;
        loaded = false;
    }

    public final void collectVisibleFromV(Blob blob, EventDispatcher dispatcher)
    {
        int[] indices = dispatcher.flags;
        Segment seg = null;
        FloatBox bounds = blob.computeBounds(false);
        int count = 0;
        int idx = indices.length;
        for (; --idx >= 0;)
        {
            seg = boxes[indices[idx]];
            // Keeps a segment unless the body's box lies wholly to one side of the segment's
            // min/max box; dispatcher.flags give the segment indices to test.
            if (!(bounds.left > seg.maxX) && !(bounds.right < seg.minX) && !(bounds.bottom > seg.maxY) && !(bounds.top < seg.minY))
            {
                 visibleBoxes[count++] = seg;           
            }
        }

        // The null marks the end of this call's hits, so at most 299 hits fit in the 300 slots.
        visibleBoxes[count] = null;
        activePoints = blob.getPoints();
        activeCount = blob.getPointCount();

        // All integrators run before any linker, so linking sees every point already adjusted.
        for (idx = activeCount; --idx >= 0; )
        {
            activePoints[idx].integrator.collideGround(visibleBoxes);
        }

        for (idx = activeCount; --idx >= 0; )
        {
            activePoints[idx].linker.resolve(visibleBoxes);
            // addContact runs once per pinned point, so one mesh can be added several times in one
            // call.
            if (activePoints[idx].pinned)
            {
                blob.addContact(this);
            }
        }
    }

    public final void collectVisibleFromC(DyingBlob splitPart, EventDispatcher dispatcher)
    {
        int[] indices = dispatcher.flags;
        Segment box = null;
        FloatBox bounds = splitPart.updateBounds();
        int count = 0;
        int idx = indices.length;
        for (; --idx >= 0; )
        {
            box = boxes[indices[idx]];
            if (!(bounds.left > box.maxX) && !(bounds.right < box.minX) && !(bounds.bottom > box.maxY) && !(bounds.top < box.minY))
            {
                visibleBoxes[count++] = box;
            }
        }
        
        visibleBoxes[count] = null;
        activePoints = splitPart.joints;
        activeCount = splitPart.jointCount;

        for (int j = activeCount; --j >= 0;)
        {
            activePoints[j].integrator.collideGround(visibleBoxes);
        }

        for (idx = activeCount; --idx >= 0; )
        {
            activePoints[idx].linker.resolve(visibleBoxes);
        }
    }

    public final void collectVisibleFromDc(Event event, EventDispatcher dispatcher)
    {
        int[] indices = dispatcher.flags;
        Segment box = null;
        FloatBox bounds = event.getBounds();
        int visibleCount = 0;
        int count = indices.length;
        for (; --count >= 0; )
        {
            box = boxes[indices[count]];
            if (!(bounds.left > box.maxX) && !(bounds.right < box.minX) && !(bounds.bottom > box.maxY) && !(bounds.top < box.minY))
            {
                visibleBoxes[visibleCount++] = box;
            }
        }

        visibleBoxes[visibleCount] = null;
        activePoints = event.joints;
        activeCount = event.jointCount;
        
        count = activeCount;
        for (; --count >= 0; ) 
        {
            // Event joints use applyBoxesDirect instead of applyBoxes, and their linkers run from
            // first to last.
            activePoints[count].integrator.collideSticky(visibleBoxes);
        }

        for (count = 0; count < activeCount; ++count)
        {
            activePoints[count].linker.resolve(visibleBoxes);
        }
    }
 
    /**
     * Points of the last body passed to a collect method, replaced on every call.
     */
    private VerletPoint[] activePoints = null;
    private int activeCount = 0;
    private Segment[] visibleBoxes = new Segment[300];
}
