import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** With no saved language and no matching locale the language menu asks; the choice is used and saved. */
public class StartAndLanguageTest {

    @Test
    public void languageMenuPicksRussianAndSavesIt() throws Exception {
        GameDriver.start(null);
        assertEquals(7, GameDriver.screen());
        for (int i = 0; i < 5; i++) {
            GameDriver.press(GameDriver.LEFT);
        }
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(10, 5000);
        assertTrue(MainCanvas.instance.stringTable instanceof LocalizedStrings);
        assertEquals(98, MainCanvas.instance.stringTable.strings.length);
        assertEquals(5, SaveData.getInstance().getLanguage());
    }
}
