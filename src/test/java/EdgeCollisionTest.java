import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Collision against the ground's edges: a blob point that falls through an edge from its outer side is stopped on it. */
public class EdgeCollisionTest {

    static VerletPoint moving(float fromX, float fromY, float toX, float toY) {
        VerletPoint point = VerletPoint.obtain();
        point.integrate(); // as a blob does for each of its points
        point.prevPos.set(fromX, fromY);
        point.pos.set(toX, toY);
        return point;
    }

    @Test
    public void aFallingPointStopsOnTheEdgeAndOneBesideItFallsOn() {
        // a ground edge as the stage files give it: left to right, so its outer side is up
        Segment[] ground = {new Segment(null, -100, 0, 100, 0, 0f, 0)};

        VerletPoint falling = moving(10, 5, 10, -8);
        assertTrue(falling.integrator.collideGround(ground));
        assertTrue(falling.pinned);
        assertEquals(ground[0], falling.sprite);
        assertTrue("stopped at " + falling.pos.y, falling.pos.y >= -0.01f);

        VerletPoint beside = moving(150, 5, 150, -8);
        assertFalse(beside.integrator.collideGround(ground));
        assertEquals(-8f, beside.pos.y, 0f);

        VerletPoint rising = moving(10, -8, 10, 5); // from below, the inner side
        assertFalse(rising.integrator.collideGround(ground));
    }
}
