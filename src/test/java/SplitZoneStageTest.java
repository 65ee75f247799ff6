import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * On stage 5: the berries make a blob of ten; the spike high on the start wall takes a piece when
 * the blob jumps into it, which is taken back; the split zone splits it into ten singles without a
 * key, and they all roll on to the Finish, which clears the stage with ten blobs and three MuiMui.
 */
public class SplitZoneStageTest {

    @Test
    public void piecesTakenBackSplitZoneMakesTenSinglesAndTheyClearTheStage() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(5, GameDriver.DOWN);

        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.blob(0).getLevel() == 10; // a blob grows a moment after it eats
            }
        }, 30000);
        // back to the wall: the spike high on it is out of reach, a jump into it costs a piece, and
        // tilting on to the wall takes it back
        GameDriver.holdUntil(GameDriver.UP, new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.blob(0).getCenter(false).x < -530;
            }
        }, 30000);
        GameDriver.frames(50);
        assertEquals(10, BattleManager.getInstance().getTotalSize());
        for (int jumps = 0; BattleManager.getInstance().getTotalSize() == 10; jumps++) {
            assertTrue("no jump reached the spike", jumps < 5);
            GameDriver.jump(12);
            for (int i = 0; i < 30 && BattleManager.getInstance().getTotalSize() == 10; i++) {
                GameDriver.frames(1);
            }
        }
        GameDriver.holdUntil(GameDriver.UP, new GameDriver.Condition() {
            public boolean holds() {
                return BattleManager.getInstance().getTotalSize() == 10 && SpriteManager.getInstance().objects.size() == 0;
            }
        }, 10000);

        GameDriver.holdUntil(GameDriver.DOWN, new GameDriver.Condition() {
            public boolean holds() {
                return BattleManager.getInstance().units.size() == 10; // split by the zone, no key pressed
            }
        }, 30000);
        // the singles roll on under the zone, by the MuiMui, and every one reaches the Finish
        GameDriver.holdUntilScreen(GameDriver.DOWN, 6, 60000);
        GameDriver.waitForTally(30000);
        assertEquals(10, BattleManager.getInstance().getTotalSize());
        assertEquals(3, BattleManager.getInstance().getTurns());
    }
}
