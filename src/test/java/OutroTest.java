import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Clearing the last stage with ten blobs and three MuiMui plays the outro, which returns to the title. */
public class OutroTest {

    @Test
    public void lastStageWithEverythingPlaysTheOutro() throws Exception {
        GameDriver.toWorldMapWithAllUnlocked();
        GameDriver.playFromMap(6, GameDriver.UP); // UP from stage 1 goes round to the last stage

        GameDriver.holdUntilScreen(GameDriver.DOWN, 6, 150000);
        GameDriver.waitForTally(30000);
        assertEquals(10, BattleManager.getInstance().getTotalSize());
        assertEquals(3, BattleManager.getInstance().getTurns());
        GameDriver.frames(200);
        for (int i = 0; i < 20 && GameDriver.screen() == 6; i++) {
            GameDriver.press(GameDriver.FIRE);
            GameDriver.frames(20);
        }
        assertEquals(8, GameDriver.screen());
        for (int i = 0; i < 20 && GameDriver.screen() == 8; i++) {
            GameDriver.press(GameDriver.FIRE);
            GameDriver.frames(10);
        }
        GameDriver.waitForScreen(1, 30000);
    }
}
