import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Language, sound and records survive a restart of the emulator (file RMS); New Game
 * over saved progress asks, No keeps the save and Yes deletes it and plays the intro.
 */
public class SaveAndNewGameTest {

    /** The restarted emulator, in a JVM of its own: prints what the game loaded. */
    public static void main(String[] args) throws Exception {
        GameDriver.start(null, "file");
        GameDriver.frames(40);
        System.out.println("LOADED " + MainCanvas.instance.stringTable.getClass().getName() + " " + GameDriver.screen()
                + " " + SaveData.getInstance().getSoundSetting() + " " + SaveData.getInstance().findUnlockedLevel());
        System.exit(0);
    }

    @Test
    public void saveSurvivesRestartAndNewGameDeletesIt() throws Exception {
        File home = Files.createTempDirectory("rms").toFile();
        System.setProperty("user.home", home.getPath());
        GameDriver.start(null, "file");
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE); // Italian
        GameDriver.waitForScreen(10, 5000);
        SaveData.getInstance().initNewGame(); // the records of five cleared stages
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE); // sound off
        GameDriver.waitForScreen(4, 10000);
        GameDriver.waitForScreen(1, 30000);

        Process restart = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"), "SaveAndNewGameTest")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(restart.getInputStream()));
        String line, loaded = null;
        while ((line = out.readLine()) != null) {
            if (line.startsWith("LOADED ")) {
                loaded = line;
            }
        }
        assertEquals("LOADED ItalianStrings 1 1 6", loaded);

        GameDriver.frames(10);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE); // New Game asks; No is the default
        GameDriver.press(GameDriver.FIRE);
        GameDriver.frames(10);
        assertEquals(1, GameDriver.screen());
        assertTrue(SaveData.getInstance().hasAnyProgress());

        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.FIRE); // Yes
        GameDriver.waitForScreen(8, 5000);
        assertFalse(SaveData.getInstance().hasAnyProgress());
        assertEquals(1, SaveData.getInstance().findUnlockedLevel());
    }
}
