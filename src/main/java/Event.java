/**
 * Simulates a soft ball as a ring of ten Verlet points held in shape by springs and drawn with a
 * 3D figure. The constructor lays out the ring and its springs. registerInCells files the ball
 * into the stage sectors its box overlaps. applyPointerForce sets joint velocities from an anchor,
 * a drag, a lift and a queued target, update relaxes the joints and clampVelocity caps their
 * per-step movement. collideWith settles contact with a Blob, and animate places and turns the
 * figure. The scratch vectors are static, so every Event shares them.
 */
public final class Event extends RigidBody
{
    private FigureSprite figure = null;
    
    public Event(int i, int x, int y,IntRect worldBounds)
    {
        // i is not used

        Renderer3D renderer = Renderer3D.getInstance();

        // The figure is created and loaded only here; reloadModel evicts the cached model under
        // the same path but leaves this field holding the old FigureSprite.
        figure = renderer.createFigure(null);
        figure.loadFigure("/Beachball.mbac");

        releaseJoints();

        float m_size = 140.0f;

        float cx = x;
        float cy = y;
        float radius = m_size / 2.0f;
        // Ten steps of 0.62831855 add up to about 6.2832, one full turn, so the ten joints sit
        // evenly around the circle.
        float angleStep = 0.62831855f;
        // Distance between neighbouring points on the circle: 140 * sin(0.31416) ≈ 140 * 0.309 ≈
        // 43.3. It is the rest length of the rim springs.
        float chordLength = m_size * (float)Math.sin(angleStep / 2.0f);

        jointCount = 10;
        for (int idx = 0; idx < jointCount; ++idx)
        {
            float angle = (float)idx * angleStep;
            // Angle 0 lies on the left of the centre, so idx 0 starts at (cx - 70, cy), and the
            // following joints go round through larger y.
            float px = cx - radius * (float)Math.cos(angle);
            float py = cy + radius * (float)Math.sin(angle);

            VerletPoint vp = VerletPoint.obtain();
            vp.setCamera(null);
            vp.pos.set(px, py);
            // prevPos starts at the centre, not at pos, so pos minus prevPos is at first each
            // joint's 70-unit radial offset.
            vp.prevPos.set(cx, cy);
            joints[idx] = vp;
        }

        getCenter(true);
        getCenterVelocity(true);

        // Each joint gets four springs: to its neighbour, to the joint two steps on, to the
        // opposite joint and to the one after it. The last three take their rest length from the
        // current distance, so the ring starts unstressed.
        for (int idx = 0; idx < jointCount; ++idx)
        {
            int next = (idx + 1) % jointCount;
            Spring.obtain().init(joints[idx], joints[next], chordLength, 1.0f);

            int skip = (idx + 2) % jointCount;
            float distSkip = Vec2.difference(joints[idx].pos, joints[skip].pos).length();
            Spring.obtain().init(joints[idx], joints[skip], distSkip, 1.0f);

            // In a ring of ten, idx + 5 is the diametrically opposite joint, so this spring spans
            // about 140 units.
            int opp = (idx + 5) % jointCount;
            float distOpp = Vec2.difference(joints[idx].pos, joints[opp].pos).length();
            Spring.obtain().init(joints[idx], joints[opp], distOpp, 1.0f);

            int oppNext = (idx + 5 + 1) % jointCount;
            float distOppNext = Vec2.difference(joints[idx].pos, joints[oppNext].pos).length();
            Spring.obtain().init(joints[idx], joints[oppNext], distOppNext, 1.0f);

            joints[idx].integrate();
            // Linking to (idx + 1) % 10 closes the ring, since joint 9 links back to joint 0.
            joints[idx].link(joints[next], false);
        }

        pointBounds.copyFrom(worldBounds);

    }

    public final void reloadModel()
    {
        // Releases the joints and evicts the model loaded by the constructor from AssetCache.
        releaseJoints();

        AssetCache cache = AssetCache.getInstance();
        cache.removeFigure("/Beachball.mbac");
    }

    private FloatBox bounds = new FloatBox();
    private Vec2 center = new Vec2();
    private Vec2 velocity = new Vec2();
    IntRect pointBounds = new IntRect();

    /**
     * Returns the same bounds object on every call, a square of half-size 70 around the centre. A
     * caller that keeps it sees it change on the next call. top is the centre y plus the radius;
     * e.g. centre (100, 50) gives left 30, right 170, top 120, bottom -20.
     */
    public final FloatBox getBounds()
    {
        float radius = 70.0f;
        center = getCenter(true);

        bounds.left = center.x - radius;
        bounds.right = center.x + radius;
        bounds.top = center.y + radius;
        bounds.bottom = center.y - radius;

        return bounds;
    }

    /**
     * Settles overlap in both directions. Blob joints inside the ball are pushed out to the ball's
     * edge, and ball joints inside the blob are pushed out to the blob's edge. When the ball is
     * above the blob, a push away from the blob is handed to setTarget.
     */
    public final void collideWith(Blob blob)
    {
        // The contact radius 68.6 is a little under the 70 used for the ring and for getBounds.
        float thisRadius = 68.6f;
        float blobRadius = blob.offsetX;

        Vec2 center = getCenter(false);
        Vec2 blobCenter = blob.getCenter(false);

        // tmpDiff holds the blob-to-ball vector and must stay unchanged until the dot test in the
        // second loop; no other step here writes it.
        Vec2.subtract(center, blobCenter, tmpDiff);
        float centerDist = tmpDiff.length();

        // For level 1 blobs the radius is fixed at 9.8 before the reach test, overriding
        // blob.offsetX.
        if(blob.getLevel()==1)
            blobRadius=9.80f;

        // Returns early when the centres are at least the two radii apart; e.g. radius sum 68.6 +
        // 9.8 = 78.4 with centres 80 apart touches no joint.
        if (!(centerDist < thisRadius + blobRadius))
        {
            return;
        }

        // The 1.25 enlargement comes after the reach test, so it only widens the push-out in the
        // second loop while the ball is above the blob.
        if (center.y > blobCenter.y)
        {
            blobRadius *= 1.25f;
        }

        float maxOverlap = 0.0f;
        final float bounce = 0.25f;

        for (int j = blob.jointCount - 1; j >= 0; --j)
        {
            VerletPoint vp = blob.joints[j];

            tmpA.x = vp.pos.x - center.x;
            tmpA.y = vp.pos.y - center.y;
            float currentDist = tmpA.length();

            if (!(currentDist < thisRadius))
            {
                continue;
            }

            tmpB.x = vp.prevPos.x - center.x;
            tmpB.y = vp.prevPos.y - center.y;
            float prevDist = tmpB.length();
            // A joint whose distance grew this step is already moving outward and is left alone;
            // only joints that came in or held still are corrected.
            boolean wasOutside = prevDist < currentDist;

            if (wasOutside)
            {
                continue;
            }

            vp.collided = true;

            float maxDist = thisRadius;
            // maxOverlap keeps the largest radial movement of any corrected blob joint in this
            // call and scales the final push.
            float overlap = Math.abs(prevDist - currentDist);
            if (overlap > maxOverlap)
            {
                maxOverlap = overlap;
            }

            // The joint is projected onto the ball's edge and nudged by a quarter of the vector
            // from that edge point back to its previous position. It is then re-projected to 68.61
            // from the centre, so only its angle on the edge changes.
            tmpA.normalize();
            tmpA.scale(maxDist);
            tmpPos.x = center.x + tmpA.x;
            tmpPos.y = center.y + tmpA.y;

            tmpVel.x = vp.prevPos.x - tmpPos.x;
            tmpVel.y = vp.prevPos.y - tmpPos.y;
            tmpVel.x *= bounce;
            tmpVel.y *= bounce;

            tmpOffset.x = tmpPos.x + tmpVel.x - center.x;
            tmpOffset.y = tmpPos.y + tmpVel.y - center.y;
            tmpOffset.normalize();
            tmpOffset.scale(maxDist + 0.01f);
            vp.pos.x = center.x + tmpOffset.x;
            vp.pos.y = center.y + tmpOffset.y;
        }

        for (int j = jointCount - 1; j >= 0; --j)
        {
            VerletPoint vp = joints[j];

            tmpA.x = vp.pos.x - blobCenter.x;
            tmpA.y = vp.pos.y - blobCenter.y;
            float currentDist = tmpA.length();

            if (!(currentDist < blobRadius))
            {
                continue;
            }

            tmpB.x = vp.prevPos.x - blobCenter.x;
            tmpB.y = vp.prevPos.y - blobCenter.y;
            float prevDist = tmpB.length();
            boolean wasOutside = prevDist < currentDist;

            if (wasOutside)
            {
                continue;
            }

            tmpA.normalize();
            tmpA.scale(blobRadius);
            tmpPos.x = blobCenter.x + tmpA.x;
            tmpPos.y = blobCenter.y + tmpA.y;

            tmpVel.x = vp.prevPos.x - tmpPos.x;
            tmpVel.y = vp.prevPos.y - tmpPos.y;
            // With the velocity zeroed, tmpOffset points the same way as tmpA, so the ball joint
            // moves straight out along its own radius from the blob centre.
            tmpVel.x *= 0.0f;
            tmpVel.y *= 0.0f;

            tmpOffset.x = tmpPos.x + tmpVel.x - blobCenter.x;
            tmpOffset.y = tmpPos.y + tmpVel.y - blobCenter.y;
            tmpOffset.normalize();

            // Points pushed against the direction between the centers are flipped and lose their velocity
            boolean lockResponse = false;
            if (tmpOffset.dot(tmpDiff) < 0.0f)
            {
                tmpOffset.negate();
                lockResponse = true;
            }

            // Ball joints end just outside the blob edge; e.g. a level 1 blob below the ball gives
            // 9.8 * 1.25 + 0.01 = 12.26.
            tmpOffset.scale(blobRadius + 0.01f);
            vp.pos.x = blobCenter.x + tmpOffset.x;
            vp.pos.y = blobCenter.y + tmpOffset.y;
            if (lockResponse)
            {
                vp.prevPos.x = vp.pos.x;
                vp.prevPos.y = vp.pos.y;
            }
        }

        // Push along the blob-to-ball direction with magnitude (maxOverlap + 1) * 153.84615 * 0.35
        // ≈ (maxOverlap + 1) * 53.85; e.g. maxOverlap 2 gives about 161.5.
        if (center.y > blobCenter.y)
        {
            Vec2.subtract(center, blobCenter, tmpForce);
            tmpForce.normalize();
            tmpForce.scale((maxOverlap + 1) * 153.84615f * 0.35F);
            setTarget(tmpForce);
        }
    }

    /**
     * Tilt from the previous animate call, averaged with the current one to smooth the rotation.
     */
    private double angle = 0.0;
    private IntRect queryBounds = new IntRect();
    
    public final void animate()
    {
        getCenter(true);
        double rot;

        // getCenter(true) runs first so that centerPosition is read after it; the depth is fixed
        // at 300.
        figure.setPosition(centerPosition.x,centerPosition.y,300.0f);

        rot=getTiltAngle();

        // A jump of more than 0.785 radians, as across a wrap from 3.1 to -3.1, resets angle, so
        // the average below is just rot and not a midpoint near 0.
        if(Math.abs(rot-angle)>0.7853982f)
            angle=rot;

        // Otherwise the figure turns to the mean of this tilt and the previous one; e.g. 0.2 and
        // 0.4 give 0.3.
        figure.setRotation((float) ((rot + angle)/2));
        angle=rot;

        Renderer3D.getInstance().addFigure(figure);
        
    }

    /**
     * Receives sector indices from engine.queryIndices; slots holding -1 are skipped.
     */
    private int[] hitIndices = new int[200];

    public final void registerInCells()
    {
        getBounds();

        // getBounds has just refreshed bounds; its float edges are rounded to ints for the sector
        // query.
        queryBounds.left = Geometry.roundToInt(bounds.left);
        queryBounds.right = Geometry.roundToInt(bounds.right);
        queryBounds.top = Geometry.roundToInt(bounds.top);
        queryBounds.bottom = Geometry.roundToInt(bounds.bottom);
        int hitCount = game.collectSectors(queryBounds, hitIndices);

        // pinned is cleared on every joint before re-registering. applyPointerForce computes its
        // lift from pinned joints, so anything that sets pinned must run after this reset.
        for (int idx = jointCount - 1; idx >= 0; --idx)
        {
            VerletPoint vp = joints[idx];
            vp.pinned = false;
            vp.sprite = null;
        }
        for (int idx = hitCount - 1; idx >= 0; --idx)
        {
            if (hitIndices[idx] != -1)
            {
                StageLoader.sectors[hitIndices[idx]].dispatchEvent(this);
            }
        }
    }

    /**
     * Caps each joint's step (pos minus prevPos) at 8 per axis. On x the cap starts above 8. On y
     * it only triggers beyond 11 but then cuts the step to 8, so dy 10 stays 10 while dy 12
     * becomes 8.
     */
    public final void clampVelocity()
    {
        for (int idx = jointCount - 1; idx >= 0; --idx)
        {
            VerletPoint vp = joints[idx];
            float dx = vp.pos.x - vp.prevPos.x;
            if (dx > 8.0f)
            {
                vp.pos.x = vp.prevPos.x + 8.0f;
            }
            else if (dx < -8.0f)
            {
                vp.pos.x = vp.prevPos.x - 8.0f;
            }

            float dy = vp.pos.y - vp.prevPos.y;
            if (dy > 11.0f)
            {
                vp.pos.y = vp.prevPos.y + 8.0f;
            }
            else if (dy < -11.0f)
            {
                vp.pos.y = vp.prevPos.y - 8.0f;
            }
        }
    }

    public final void update()
    {
        // Each joint relaxes its own constraints once per call, from the last joint to the first.
        for (int idx = jointCount - 1; idx >= 0; --idx)
        {
            joints[idx].relaxConstraints();
        }
    }

    /**
     * A non-zero anchor wins: it is copied to every joint's velocity and cleared, and the drag,
     * lift and target are skipped, so a pending target waits for a later call. Otherwise the drag
     * delta is copied to every joint and the lift and target are added.
     */
    public final void applyPointerForce(Vec2 dragDelta, float deltaSeconds)
    {
        centerVelocity.set(centerPosition);

        if (anchor.x != 0.0f || anchor.y != 0.0f)
        {
            for (int idx = jointCount - 1; idx >= 0; --idx)
            {
                VerletPoint vp = joints[idx];
                vp.velocity.x = anchor.x;
                vp.velocity.y = anchor.y;
            }
            anchor.x = 0.0f;
            anchor.y = 0.0f;
        }
        else
        {
            for (int idx = jointCount - 1; idx >= 0; --idx)
            {
                VerletPoint vp = joints[idx];
                vp.velocity.x = dragDelta.x;
                vp.velocity.y = dragDelta.y;
            }

            // velocity is reused as the lift vector, pointing straight up as (0, 1) before it is
            // scaled below.
            velocity.x = 0.0f;
            velocity.y = 1.0f;

            if (deltaSeconds > 0.0f)
            {
                Vec2 center = getCenter(true);
                float centerY = center.y;

                // topY ends as the lowest y of any joint and bottomY as the lowest y among pinned
                // joints. With no pinned joint, bottomY stays at Float.MAX_VALUE and the lift is
                // zero.
                float topY = Float.MAX_VALUE;
                float bottomY = Float.MAX_VALUE;
                for (int idx = jointCount - 1; idx >= 0; --idx)
                {
                    VerletPoint vp = joints[idx];
                    if (vp.pos.y < topY)
                    {
                        topY = vp.pos.y;
                    }
                    if (vp.pinned && vp.pos.y < bottomY)
                    {
                        bottomY = vp.pos.y;
                    }
                }

                float factor = 0.0f;
                // Here topY ≤ bottomY < centerY, so the divisor is positive. E.g. centre y 100,
                // lowest joint 30 and lowest pinned 40 give 60 / 70 ≈ 0.857; with deltaSeconds
                // 0.02 that becomes 0.857 * 10 ≈ 8.57 upward.
                if (bottomY < centerY)
                {
                    factor = Math.abs(centerY - bottomY) / Math.abs(centerY - topY);
                }
                factor *= deltaSeconds * 500.0f;

                velocity.x *= factor;
                velocity.y *= factor;
                for (int idx = jointCount - 1; idx >= 0; --idx)
                {
                    joints[idx].addVelocity(velocity);
                }
            }

            // A non-zero target is added to every joint once and then cleared, so it acts for a
            // single call.
            if (target.x != 0.0f || target.y != 0.0f)
            {
                for (int idx = jointCount - 1; idx >= 0; --idx)
                {
                    joints[idx].addVelocity(target);
                }
            }
            target.set(0, 0);
        }
    }

    private Vec2 velDrag = new Vec2();
    
    /**
     * Scratch vectors shared by every Event and by both loops of collideWith; calls that use them
     * must not overlap.
     */
    private static Vec2 tmpPos = new Vec2();
    private static Vec2 tmpVel = new Vec2();
    private static Vec2 tmpOffset = new Vec2();
    private static Vec2 tmpA = new Vec2();
    private static Vec2 tmpB = new Vec2();
    private static Vec2 tmpDiff = new Vec2();
    private static Vec2 tmpForce = new Vec2();
}
