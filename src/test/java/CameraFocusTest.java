import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The camera's focus: a blob out of view is dropped only after a long absence without a break, and
 * with no blob in view and no outside group to follow the focus stays where the view is.
 */
public class CameraFocusTest {

    @Test
    public void blobsOutOfViewKeepTheFocusAndAreDroppedOnlyAfterALongAbsence() {
        BattleManager blobs = BattleManager.getInstance();
        blobs.initPairs();
        blobs.addUnit(0, 0, 5, 0f);
        blobs.addUnit(1000, 0, 1, 0f); // out of the view on the first, and lighter than it
        Vec2 onFirst = new Vec2(0, 0);
        for (int frame = 0; frame < 100; frame++) {
            blobs.findGroup(onFirst, 200, 200);
        }
        blobs.findGroup(new Vec2(500, 0), 2000, 2000); // back in view for a frame
        for (int frame = 0; frame < 100; frame++) {
            blobs.findGroup(onFirst, 200, 200);
        }
        assertEquals(2, blobs.units.size());

        Vec2 focus = blobs.findGroup(new Vec2(500, 5000), 200, 200); // neither in view, 1000 apart
        assertEquals(500, focus.x, 0f);
        assertEquals(5000, focus.y, 0f);
    }
}
