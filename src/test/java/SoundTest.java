import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * With the sound card stand-in (ALSA's null device, set by Surefire) the title music is
 * created through the host's MMAPI, plays and loops; Sound off in the menu stops and releases every
 * track and is saved; Sound on starts the title music again.
 */
public class SoundTest {

    @Test
    public void titleMusicPlaysThenSoundOffReleasesAndSoundOnRestarts() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        Track[] tracks = (Track[]) GameDriver.field(SoundManager.instance, "players");
        Track title = tracks[0];
        assertNotNull(title.player);
        assertTrue(title.isPlaying);
        assertTrue(title.loopRequested);

        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE); // Sound off
        for (int i = 0; i < tracks.length; i++) {
            assertNull(tracks[i]);
        }
        assertFalse(title.isPlaying);
        assertFalse(title.loopRequested);
        assertEquals(1, SaveData.getInstance().getSoundSetting());

        GameDriver.press(GameDriver.FIRE); // Sound on
        GameDriver.frames(10);
        assertNotNull(tracks[0].player);
        assertNotSame(title.player, tracks[0].player);
        assertTrue(tracks[0].isPlaying);
    }
}
