import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The first-run sound prompt; choosing Off turns sound off, saves 1 and goes on to the title. */
public class SoundPromptTest {

    @Test
    public void offIsSavedAndTheTitleFollows() throws Exception {
        GameDriver.start("en-GB");
        GameDriver.waitForScreen(10, 5000);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(1, 30000);
        assertEquals(1, SaveData.getInstance().getSoundSetting());
        assertFalse(SoundManager.instance.enabled);
    }
}
