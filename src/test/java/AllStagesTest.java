import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * With every stage unlocked, each of the six stages is chosen on the world map, loads
 * through the progress screen and runs, with no exception from the game loop.
 */
public class AllStagesTest {

    @Test
    public void everyStageLoadsAndRuns() throws Exception {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(errors, true));
        try {
            GameDriver.toWorldMapWithAllUnlocked();
            for (int stage = 1; stage <= 6; stage++) {
                GameDriver.playFromMap(stage, GameDriver.DOWN);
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
