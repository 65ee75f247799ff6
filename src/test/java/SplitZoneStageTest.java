import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J9 on stage 5: two berries make a level-3 blob; the spike by the start wall takes a piece, which is
 * taken back; the split zone splits a single off it without a key, and all the pieces roll on to the
 * Finish, which clears the stage.
 */
public class SplitZoneStageTest {

    static GameDriver.Condition totalIs(final int blobs) {
        return new GameDriver.Condition() {
            public boolean holds() {
                return BattleManager.getInstance().getTotalSize() == blobs;
            }
        };
    }

    @Test
    public void pieceTakenBackSplitZoneSplitsABigBlobAndThePiecesClearTheStage() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(5, GameDriver.DOWN);

        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.blob(0).getLevel() == 3; // a blob grows a moment after it eats
            }
        }, 30000);
        // back under the spike by the wall: a jump into it costs a piece, and tilting to the wall takes it back
        GameDriver.holdUntil(GameDriver.UP, new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.blob(0).getCenter(false).x < -500;
            }
        }, 30000);
        GameDriver.jump(12);
        GameDriver.waitUntil(totalIs(2), 5000);
        GameDriver.holdUntil(GameDriver.UP, totalIs(3), 10000);
        assertEquals(3, GameDriver.blob(0).getLevel());

        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return BattleManager.getInstance().units.size() > 1;
            }
        }, 30000);
        assertEquals(3, BattleManager.getInstance().getTotalSize());
        assertTrue(GameDriver.blob(0).getLevel() == 1 || GameDriver.blob(1).getLevel() == 1);

        // the singles roll on under the zone, and every piece reaches the Finish
        GameDriver.holdUntilScreen(GameDriver.DOWN, 6, 60000);
        assertEquals(3, BattleManager.getInstance().getTotalSize());
    }
}
