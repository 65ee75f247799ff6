import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The main menu without progress: Sound, Help, Language and Quit, moved through with UP/DOWN. */
public class TitleMenuTest {

    @Test
    public void menuItemsDoWhatTheyName() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        assertEquals(2, SaveData.getInstance().getSoundSetting());

        GameDriver.choose(1); // Sound: off, then on again
        assertFalse(SoundManager.instance.enabled);
        assertEquals(1, SaveData.getInstance().getSoundSetting());
        GameDriver.press(GameDriver.FIRE);
        assertTrue(SoundManager.instance.enabled);
        GameDriver.press(GameDriver.UP);

        GameDriver.choose(2); // Help: the text pager, paged with FIRE, back to the title
        GameDriver.waitForScreen(9, 5000);
        for (int i = 0; i < 40 && GameDriver.screen() == 9; i++) {
            GameDriver.press(GameDriver.FIRE);
            GameDriver.frames(5);
        }
        GameDriver.waitForScreen(1, 30000);
        GameDriver.frames(10);

        GameDriver.choose(3); // Language
        GameDriver.waitForScreen(7, 5000);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(1, 30000);
        assertTrue(MainCanvas.instance.stringTable instanceof FrenchStrings);
        GameDriver.frames(10);

        for (int i = 0; i < 4; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.display().keyPressed(GameDriver.FIRE); // Quit: a single press, the host drops the MIDlet's display at once
        GameDriver.waitUntil(new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.destroyed();
            }
        }, 5000);

        // With the game stopped: help text exactly as wide as its box is its last line, and the
        // mirrored arrow and soft key images turn left for right in each row.
        TextBox box = new TextBox("Help", 0, 0, BitmapFont.getInstance().measureText("Help"), 1);
        assertArrayEquals(new String[] {"Help"}, (String[]) GameDriver.field(box, "pages"));
        int[] rgb = {0xff000001, 0xff000002, 0xff000003, 0xff000004};
        ImageTools.mirrorImage(Image.createRGBImage(rgb, 2, 2, true)).getRGB(rgb, 0, 2, 0, 0, 2, 2);
        assertArrayEquals(new int[] {0xff000002, 0xff000001, 0xff000004, 0xff000003}, rgb);
    }
}
