/**
 * A rotating collision platform whose figure and segment geometry are loaded using the group's
 * name. update spins the figure by step each frame. link collides blob joints against the visible
 * segments, then pushes joints pinned to a visible segment along that segment's direction by
 * angleOffset.
 */
final class PathPlatform extends Terrain {
    private int step;
    private int scrollOffset;
    private float angleOffset;
    private Vec2 pushVector;
    private Vec2 normal;


    public PathPlatform(TileGroup2 lz, int index, int xPos, int yPos, int rotationStep) {
        super(TileGroup2.getOwner(lz));
        
        step = 0;
        scrollOffset = 0;
        angleOffset = 0;
        
        pushVector = new Vec2();
        normal = new Vec2();

        step = rotationStep;

        Renderer3D gfxEngine = Renderer3D.getInstance();
        
        projector = gfxEngine.createFigure(null);
        projector.loadFigure("/" + lz.name + ".mbac");
        projector.setPosition(xPos, yPos, lz.priority);

        loadModel("/" + lz.name + ".mcol", 0, 0);

        Vec2 segmentVec = new Vec2(segments[0].start.x - xPos, segments[0].start.y - yPos);

        segmentVec.rotate(Geometry.degToRad(rotationStep));

        segmentVec.x += xPos;
        segmentVec.y += yPos;

        // angleOffset is how far the first segment's start moves when rotated by rotationStep
        // degrees about (xPos, yPos). A start 100 units from the pivot with a 2-degree step gives
        // about 3.49. The length carries no sign, so the step's sign is restored below.
        angleOffset = Vec2.difference(segmentVec, segments[0].start).length();

        if(rotationStep < 0) {
            angleOffset = -angleOffset;
        }
    }


    public final void syncSegments(DyingBlob lc) {
        joints = lc.joints;
        jointCount = lc.jointCount;

        // In both methods, every joint collides with the ground before any linker resolves.
        for(int i = jointCount; --i >= 0; ) {
            joints[i].integrator.collideGround(segments);
        }

        for(int i = jointCount; --i >= 0; ) {
            joints[i].linker.resolve(segments);
        }
    }

    public final void link(Blob blob) {
        collectVisibleSegments(blob);

        joints = blob.getPoints();
        jointCount = blob.getPointCount();
        VerletPoint lcp = null;
        
        int i = 0;

        for(i = jointCount; --i >= 0; ) {
            joints[i].integrator.collideGround(visibleSegments);
        }

        for (i = jointCount; --i >= 0;) {
            lcp = joints[i];
            lcp.linker.resolve(visibleSegments);
            if(lcp.pinned && ArrayUtil.contains(visibleSegments, lcp.sprite) ) {
                // We have a hit
                blob.addContact(this);

                Vec2.subtract(lcp.sprite.end, lcp.sprite.start, normal);

                pushVector.set(normal);
                pushVector.normalize();

                pushVector.scale(-angleOffset);

                lcp.pos.add(pushVector);
            }
        }
    }

    public final void update() {
        Renderer3D.getInstance().addFigure(projector);
        // The rotation is set before step is added, so the first frame draws rotation 0.
        projector.setRotationStep(scrollOffset);

        scrollOffset += step;
    }

}
