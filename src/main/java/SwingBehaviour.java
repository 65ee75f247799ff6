/**
 * A terrain piece that swings about its origin when blobs strike it and carries resting blobs
 * along. link collides a blob's points with the visible segments. On an accepted hit it records
 * contact and adds torque whose sign depends on the side of the pivot and the sign of the previous
 * y. update damps and clamps the angular velocity and rotates the body. It then shifts each pinned
 * point of each contacted blob resting on its segments by the rotation's displacement plus an
 * outward push. owner.offset is scratch space shared through the owning group.
 */
public final class SwingBehaviour extends Terrain {
    private float angularVelocity;
    private float swingAngle;
    private final ObstacleGroup owner;


    protected SwingBehaviour(ObstacleGroup owner) {
        super(ObstacleGroup.getGame(owner));
        this.owner = owner;
        this.angularVelocity = 0.0f;
        this.swingAngle = 0.0f;
    }


    public final void link(Blob blob) {

        this.collectVisibleRenderSegments(blob);

        VerletPoint[] points = blob.getPoints();

        int pointCount = blob.getPointCount();

        int i = 0;
        Segment lastSegment = null;
        int sameSegment = 0;
        int hit = 0;

        int index = pointCount;
        while (--index >= 0) {
            // sameSegment is set when two consecutive hitting points, in this scan order across
            // both loops, report the same sprite.
            if (points[index].integrator.collideGround(visibleSegments)) {
                hit = 1;
                if (lastSegment == points[index].sprite) {
                    sameSegment = 1;
                }
                lastSegment = points[index].sprite;
            }
        }
        int linkIndex = pointCount;
        while (--linkIndex >= 0) {
            if (points[linkIndex].linker.resolve(visibleSegments)) {
                hit = 1;
                if (lastSegment == points[linkIndex].sprite) {
                    sameSegment = 1;
                }
                lastSegment = points[linkIndex].sprite;
            }
        }
        if (hit != 0) {

            Vec2 velocity = blob.getCenterVelocity(false);


            Vec2 position;
            // owner.offset receives the center minus the velocity, which is the blob's previous
            // center.
            Vec2.subtract(position = blob.getCenter(false), velocity, this.owner.offset);

            // The hit is accepted if two hits shared a segment, or if offset has a positive dot
            // product with the last hit segment's normal.
            if (sameSegment != 0 || this.owner.offset.dot(lastSegment.normal) > 0.0f) {
                blob.addContact(this);
                // Torque is 0.008 times the offset length. It is added when left of the pivot with
                // previous y at or below 0, or right with previous y above 0, and subtracted
                // otherwise; for example, length 10 gives ±0.08.
                if (position.x < this.origin.x) {
                    if (!(position.y - velocity.y > 0.0f)) {
                        this.angularVelocity += this.owner.offset.length() * 0.008f;
                        return;
                    }
                } else if (position.y - velocity.y > 0.0f) {
                    this.angularVelocity += this.owner.offset.length() * 0.008f;
                    return;
                }
                this.angularVelocity -= this.owner.offset.length() * 0.008f;
            }
        }
    }


    public final void update() {

        Renderer3D.getInstance().addFigure(projector);


        float oldAngle = this.swingAngle;


        // For example, 0.3 damps to 0.279 and then clamps to 0.22.
        this.angularVelocity *= 0.93f;
        if (this.angularVelocity > 0.22f) {
            this.angularVelocity = 0.22f;
        } else if (this.angularVelocity < -0.22f) {
            this.angularVelocity = -0.22f;
        }


        this.swingAngle += this.angularVelocity;

        this.rotate(this.swingAngle);



        Vec2 offsetA = new Vec2();
        Vec2 offsetB = new Vec2();

        int i = 0;
        int length = this.owner.hitList.length;
        while (--length >= 0) {
            Blob blob = null;
            if ((blob = this.owner.hitList[length]) != null && blob.hasContact(this)) {

                // offsetA becomes the pivot-to-center vector and offsetB its displacement under
                // the angle change. offsetA then becomes the outward unit direction, which is
                // added once into offsetB.
                Vec2.subtract(blob.getCenter(false), this.origin, offsetA);

                Geometry.rotate(offsetA, this.swingAngle - oldAngle);


                Vec2.subtract(Geometry.rotated, offsetA, offsetB);


                offsetA.set(Geometry.rotated);
                offsetA.normalize();


                offsetB.add(offsetA);


                VerletPoint[] points = blob.getPoints();


                int pointCount = blob.getPointCount();
                int count = 0;


                int pointIndex = pointCount;
                while (--pointIndex >= 0) {

                    if (points[pointIndex].pinned) {
                        int anchored = 0;

                        int anchorIndex = this.renderSegments.length;
                        while (--anchorIndex >= 0) {

                            if (points[pointIndex].sprite == this.renderSegments[anchorIndex]) {

                                anchored = 1;
                                break;
                            }
                        }

                        if (anchored != 0) {

                            // Points above the pivot are pushed further the farther they are from it
                            if (points[pointIndex].pos.y < this.origin.y) {
                                float abs;


                                float f;
                                // f is a quarter of the vertical distance to the pivot, at least
                                // 1, so the outward push totals 1 + f units; for example, distance
                                // 20 gives f 5 and a push of 6.
                                if ((f = (abs = Math.abs(points[pointIndex].pos.y - this.origin.y)) * 0.25f) < 1.0f) {
                                    f = 1.0f;
                                }

                                Vec2 pos;
                                (pos = points[pointIndex].pos).x = pos.x + (offsetB.x + offsetA.x * f);

                                (pos = points[pointIndex].pos).y = pos.y + (offsetB.y + offsetA.y * f);
                            } else {
                                // These points get the displacement plus two outward unit steps.
                                Vec2 pos;
                                (pos = points[pointIndex].pos).x = pos.x + (offsetB.x + offsetA.x);

                                (pos = points[pointIndex].pos).y = pos.y + (offsetB.y + offsetA.y);

                            }
                        }
                    }
                }
            }
        }
    }
}
