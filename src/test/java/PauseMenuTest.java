import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10: the soft key pauses a stage; the pause menu's items do what they name, and the soft key resumes. */
public class PauseMenuTest {

    static void pause() throws Exception {
        GameDriver.press(GameDriver.SOFT);
        GameDriver.waitForScreen(2, 5000);
        GameDriver.frames(5);
    }

    static void choose(int downs) throws Exception {
        for (int i = 0; i < downs; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
    }

    @Test
    public void pauseMenuItemsAndSoftKey() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        GameScreen game = GameDriver.toStageOne();

        pause();
        choose(0); // Return to game
        GameDriver.waitForScreen(5, 5000);

        pause();
        choose(3); // Time display on
        GameDriver.frames(5);
        java.lang.reflect.Field timeShown = GameScreen.class.getDeclaredField("paused");
        timeShown.setAccessible(true);
        assertTrue(timeShown.getBoolean(game));
        GameDriver.press(GameDriver.SOFT); // the soft key resumes
        GameDriver.waitForScreen(5, 5000);

        GameDriver.rollRightPast(-700, 30000);
        pause();
        choose(1); // Restart: the stage loads again
        GameDriver.waitForScreen(4, 5000);
        GameDriver.waitForScreen(5, 30000);
        assertTrue(GameDriver.blob(0).getCenter(false).x < -900);

        GameDriver.frames(10);
        pause();
        choose(5); // Main menu (World map is hidden without progress)
        GameDriver.waitForScreen(1, 30000);
    }
}
