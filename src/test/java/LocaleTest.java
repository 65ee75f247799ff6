/*
 * With de-DE set, the German table is picked and saved as language 3, and the first-run screen 10
 * still follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A supported microedition.locale picks its table without asking. */
public class LocaleTest {

    @Test
    public void germanLocalePicksGermanTableWithoutAsking() throws Exception {
        GameDriver.start("de-DE");
        assertEquals(10, GameDriver.screen());
        assertTrue(MainCanvas.instance.stringTable instanceof GermanStrings);
        assertEquals(3, SaveData.getInstance().getLanguage());
    }
}
