import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J9 on stage 5: two berries make a level-3 blob, and the split zone splits a single off it without a key. */
public class SplitZoneStageTest {

    @Test
    public void splitZoneSplitsABigBlob() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(5, GameDriver.DOWN);

        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.blob(0).getLevel() == 3; // a blob grows a moment after it eats
            }
        }, 30000);
        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return BattleManager.getInstance().units.size() > 1;
            }
        }, 30000);
        assertEquals(3, BattleManager.getInstance().getTotalSize());
        assertTrue(GameDriver.blob(0).getLevel() == 1 || GameDriver.blob(1).getLevel() == 1);
    }
}
