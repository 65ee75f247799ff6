import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J5, J12: clearing the last stage with ten blobs and three MuiMui plays the outro, which returns to the title. */
public class OutroTest {

    @Test
    public void lastStageWithEverythingPlaysTheOutro() throws Exception {
        GameDriver.start("en");
        GameDriver.waitForScreen(10, 5000);
        SaveData.getInstance().initNewGame(); // the debug unlock: records for stages 1-5
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(4, 10000);
        GameDriver.waitForScreen(1, 30000);
        GameDriver.press(GameDriver.FIRE); // Continue
        GameDriver.waitForScreen(3, 10000);
        GameDriver.frames(20);
        Items map = (Items) MainCanvas.instance.screens[3];
        GameDriver.press(GameDriver.UP); // from stage 1 back round to the last stage
        GameDriver.frames(30);
        assertEquals(6, map.getSelectedStage());
        for (int i = 0; i < 20 && GameDriver.screen() == 3; i++) {
            GameDriver.press(GameDriver.FIRE);
            GameDriver.frames(20);
        }
        GameDriver.waitForScreen(5, 30000);

        GameDriver.holdUntilScreen(GameDriver.DOWN, 6, 150000);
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
