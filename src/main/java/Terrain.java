/*
 * Builds line segments for terrain collision from edge data, projecting each endpoint through the
 * projector and rotating it by angle around origin. It keeps base segments and a parallel array of
 * render segments. The render segments are rebuilt from the base on every translate or rotate
 * call, so those transforms replace each other rather than accumulating. link collides a blob's
 * joints against the render segments. The two collect methods fill visibleSegments with segments
 * whose boxes overlap the blob bounds. The projector must be assigned before loadModel, and clear
 * leaves the arrays null, so later calls that read segments.length throw.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

public class Terrain
{
    public Segment[] segments;
    Segment[] renderSegments;
    Segment[] visibleSegments;
    Vec2 origin;
    float angle;
    float depth;
    private float thickness;
    private int layer;
    private Vec2 scratch;
    VerletPoint[] joints;
    int jointCount;
    public FigureSprite projector;
    private final GameEngine stage;

    public Terrain(final GameEngine engine) {
        super();
        this.stage = engine;
        this.segments = null;
        this.renderSegments = null;
        this.visibleSegments = null;
        this.origin = new Vec2();
        this.angle = 0.0f;
        this.depth = 0.0f;
        this.thickness = 0.0f;
        this.layer = 0;
        this.scratch = new Vec2();
    }
    
    public final void loadModel(final String name, final float thickness, final int layer) {
        int[] edges;
        // Edge data holds four ints per segment (start x, start y, end x, end y), so 8 ints make 2
        // segments.
        if ((edges = CollisionDataLoader.loadCollisionEdges("/MBac" + name)) != null) {
            int i = 0;
            int count = 0;
            this.segments = new Segment[edges.length / 4];
            while (i < edges.length) {
                final Vector3D start;
                // Each endpoint goes through the projector, which must already be set or this
                // throws.
                final int startX = (start = this.projector.transformPoint(edges[i++], edges[i++], 0)).x;
                final int startY = start.y;
                final Vector3D end;
                final int endX = (end = this.projector.transformPoint(edges[i++], edges[i++], 0)).x;
                final int endY = end.y;
                this.segments[count++] = new Segment(this.stage, startX, startY, endX, endY, thickness, layer);
            }
            this.rotateAroundOrigin();
        } else {
            this.segments = new Segment[0]; // no collision model: nothing to collide with
        }
        final int length = this.segments.length;
        this.renderSegments = new Segment[length];
        this.visibleSegments = new Segment[length];
        this.thickness = thickness;
        this.layer = layer;
        // In the empty case this loops zero times and the arrays below are created with length
        // zero.
        this.rotateAroundOrigin();
        for (int j = 0; j < length; ++j) {
            final Segment segment = this.segments[j];
            // Render segments are separate objects copied from the base, so later transforms of
            // them leave the base geometry intact.
            this.renderSegments[j] = new Segment(this.stage, segment.start.x, segment.start.y, segment.end.x, segment.end.y, thickness, layer);
        }
    }
    
    public void clear() {
        this.segments = null;
        this.renderSegments = null;
        this.visibleSegments = null;
    }
    
    // only the vertical offset is applied
    protected final void translate(final float dx, final float dy) {
        if (this.projector != null) {
            this.projector.setPosition(this.origin.x, this.origin.y + dy, this.depth);
        }
        // Every render segment starts again from its base segment, so offsets do not accumulate.
        // For example, a base start y of 10 with dy 5 gives 15 on each call.
        int i = this.segments.length;
        while (--i >= 0) {
            final Segment renderSegment;
            final Segment segment;
            (renderSegment = this.renderSegments[i]).start.x = (segment = this.segments[i]).start.x;
            renderSegment.start.y = segment.start.y + dy;
            renderSegment.end.x = segment.end.x;
            renderSegment.end.y = segment.end.y + dy;
            renderSegment.update();
        }
    }
    
    private void rotateAroundOrigin() {
        int i = this.segments.length;
        while (--i >= 0) {
            final Segment segment = this.segments[i];
            this.scratch.x = segment.start.x - this.origin.x;
            this.scratch.y = segment.start.y - this.origin.y;
            // Geometry.rotate leaves its result in Geometry.rotated, which is read right after and
            // shifted back by origin.
            Geometry.rotate(this.scratch, this.angle);
            segment.start.x = Geometry.rotated.x + this.origin.x;
            segment.start.y = Geometry.rotated.y + this.origin.y;
            this.scratch.x = segment.end.x - this.origin.x;
            this.scratch.y = segment.end.y - this.origin.y;
            Geometry.rotate(this.scratch, this.angle);
            segment.end.x = Geometry.rotated.x + this.origin.x;
            segment.end.y = Geometry.rotated.y + this.origin.y;
            segment.update();
        }
    }
    
    protected final void rotate(final float rotation) {
        if (this.projector != null) {
            this.projector.setRotation(rotation);
        }
        // The rotation is measured from the base geometry each call, not added to the previous
        // one. The render endpoint is used as the input vector and is then overwritten with the
        // rotated result.
        int i = this.segments.length;
        while (--i >= 0) {
            final Segment renderSegment;
            final Segment segment;
            (renderSegment = this.renderSegments[i]).start.x = (segment = this.segments[i]).start.x - this.origin.x;
            renderSegment.start.y = segment.start.y - this.origin.y;
            Geometry.rotate(renderSegment.start, rotation);
            renderSegment.start.x = Geometry.rotated.x + this.origin.x;
            renderSegment.start.y = Geometry.rotated.y + this.origin.y;
            renderSegment.end.x = segment.end.x - this.origin.x;
            renderSegment.end.y = segment.end.y - this.origin.y;
            Geometry.rotate(renderSegment.end, rotation);
            renderSegment.end.x = Geometry.rotated.x + this.origin.x;
            renderSegment.end.y = Geometry.rotated.y + this.origin.y;
            renderSegment.update();
        }
    }
    
    public void link(final Blob blob) {
        this.joints = blob.getPoints();
        this.jointCount = blob.getPointCount();
        int i = this.jointCount;
        while (--i >= 0) {
            // Every joint first collides with the ground; only after all of them have moved do the
            // linkers resolve, in a second pass.
            this.joints[i].integrator.collideGround(this.renderSegments);
        }
        int j = this.jointCount;
        while (--j >= 0) {
            this.joints[j].linker.resolve(this.renderSegments);
        }
    }
    
    public final void collectVisibleSegments(final Blob blob) {
        final FloatBox bounds = blob.computeBounds(false);
        int count = 0;
        int i = this.segments.length;
        while (--i >= 0) {
            final Segment segment;
            // A segment is kept unless its box lies wholly beyond one side of the blob bounds;
            // this method tests the base segments.
            if (!(bounds.left > (segment = this.segments[i]).maxX) && !(bounds.right < segment.minX) && !(bounds.bottom > segment.maxY) && !(bounds.top < segment.minY)) {
                this.visibleSegments[count++] = segment;
            }
        }
        if (count < this.visibleSegments.length) {
            // A null marks the end when fewer than all segments match. When all match, the array
            // is full with no terminator, so readers must also stop at its length.
            this.visibleSegments[count] = null;
        }
    }
    
    public final void collectVisibleRenderSegments(final Blob blob) {
        final FloatBox bounds = blob.computeBounds(false);
        int count = 0;
        // Tests the transformed render segments but writes into the same visibleSegments array, so
        // each collect call replaces the previous result.
        int i = this.renderSegments.length;
        while (--i >= 0) {
            final Segment segment;
            if (!(bounds.left > (segment = this.renderSegments[i]).maxX) && !(bounds.right < segment.minX) && !(bounds.bottom > segment.maxY) && !(bounds.top < segment.minY)) {
                this.visibleSegments[count++] = segment;
            }
        }
        if (count < this.visibleSegments.length) {
            this.visibleSegments[count] = null;
        }
    }
    
    /**
     * Does nothing here.
     */
    public void update() {
    }
}
