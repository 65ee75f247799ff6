import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The soft key pauses a stage; the pause menu's items do what they name, and the soft key resumes. */
public class PauseMenuTest {

    static void pause() throws Exception {
        GameDriver.press(GameDriver.SOFT);
        GameDriver.waitForScreen(2, 5000);
        GameDriver.frames(5);
    }

    @Test
    public void pauseMenuItemsAndSoftKey() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        GameScreen game = GameDriver.toStageOne();

        pause();
        GameDriver.choose(0); // Return to game
        GameDriver.waitForScreen(5, 5000);

        pause();
        GameDriver.choose(3); // Time display on
        GameDriver.frames(5);
        assertTrue((Boolean) GameDriver.field(game, "paused")); // time shown
        GameDriver.press(GameDriver.SOFT); // the soft key resumes
        GameDriver.waitForScreen(5, 5000);

        GameDriver.rollRightPast(-700, 30000);
        pause();
        GameDriver.choose(1); // Restart: the stage loads again
        GameDriver.waitForScreen(4, 5000);
        GameDriver.waitForScreen(5, 30000);
        assertTrue(GameDriver.blob(0).getCenter(false).x < -900);

        GameDriver.frames(10);
        pause();
        GameDriver.choose(2); // Sound off, saved
        assertFalse(SoundManager.instance.enabled);
        assertEquals(1, SaveData.getInstance().getSoundSetting());
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.UP);

        GameDriver.choose(4); // Help: the pager returns to the pause menu
        GameDriver.waitForScreen(9, 5000);
        for (int i = 0; i < 40 && GameDriver.screen() == 9; i++) {
            GameDriver.press(GameDriver.FIRE);
        }
        GameDriver.waitForScreen(2, 5000);

        GameDriver.choose(5); // Main menu (World map is hidden without progress)
        GameDriver.waitForScreen(1, 30000);
    }
}
