import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The level arithmetic the blobs rest on: growth stops at ten blobs in all, a lost piece takes one
 * level and takes the last single away, and a big blob splits into two halves, the larger from an odd level.
 */
public class GrowthAndSplitTest {

    @Test
    public void growthLossAndSplitKeepTheCount() {
        BattleManager blobs = BattleManager.getInstance();
        blobs.initPairs();
        Blob big = blobs.addUnit(0, 0, 9, 0f);
        blobs.splitUnit(big, 1); // a berry
        assertEquals(10, big.getLevel());
        blobs.splitUnit(big, 1);
        assertEquals(10, blobs.getTotalSize());

        blobs.retireUnit(big); // a spike takes a piece
        assertEquals(9, big.getLevel());

        blobs.setPendingUnit(big); // the split zone
        blobs.update(Vec2.DOWN, 0);
        assertEquals(2, blobs.units.size());
        assertEquals(4, GameDriver.blob(0).getLevel());
        assertEquals(5, GameDriver.blob(1).getLevel());

        Blob single = blobs.addUnit(300, 0, 1, 0f);
        blobs.setPendingUnit(single); // a single stays whole
        blobs.update(Vec2.DOWN, 0);
        assertEquals(3, blobs.units.size());

        blobs.retireUnit(single);
        blobs.update(Vec2.DOWN, 0);
        assertEquals(2, blobs.units.size());
        assertEquals(9, blobs.getTotalSize());
    }
}
