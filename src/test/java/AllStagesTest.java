import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * J8, J9: with every stage unlocked, each of the six stages is chosen on the world map, loads
 * through the progress screen and runs, with no exception from the game loop.
 */
public class AllStagesTest {

    @Test
    public void everyStageLoadsAndRuns() throws Exception {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(errors, true));
        try {
            GameDriver.start("en");
            GameDriver.waitForScreen(10, 5000);
            SaveData.getInstance().initNewGame(); // the debug unlock: records for stages 1-5
            GameDriver.press(GameDriver.FIRE);
            GameDriver.waitForScreen(4, 10000);
            GameDriver.waitForScreen(1, 30000);
            GameDriver.press(GameDriver.FIRE); // Continue
            Items map = (Items) MainCanvas.instance.screens[3];
            for (int stage = 1; stage <= 6; stage++) {
                GameDriver.waitForScreen(3, 10000);
                GameDriver.frames(20);
                while (map.getSelectedStage() != stage) {
                    GameDriver.press(GameDriver.DOWN);
                    GameDriver.frames(30);
                }
                for (int i = 0; i < 20 && GameDriver.screen() == 3; i++) {
                    GameDriver.press(GameDriver.FIRE);
                    GameDriver.frames(20);
                }
                GameDriver.waitForScreen(5, 30000);
                assertTrue(GameEngine.instance.units[GameEngine.FINISH].loaded);
                GameDriver.hold(GameDriver.DOWN, 60);
                assertEquals(5, GameDriver.screen());
                GameDriver.press(GameDriver.SOFT);
                GameDriver.waitForScreen(2, 5000);
                for (int i = 0; i < 5; i++) {
                    GameDriver.press(GameDriver.DOWN);
                }
                GameDriver.press(GameDriver.FIRE); // World map
            }
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString(), errors.toString().contains("\tat "));
    }
}
