import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * J14: the title music is created through the host's MMAPI when sound is on; Sound off in the
 * menu stops and releases every track and is saved.
 */
public class SoundTest {

    @Test
    public void titleMusicThenSoundOffReleasesTracks() throws Exception {
        GameDriver.start("en");
        GameDriver.toTitle();
        Field field = SoundManager.class.getDeclaredField("players");
        field.setAccessible(true);
        Track[] tracks = (Track[]) field.get(SoundManager.instance);
        assertNotNull(tracks[0]);

        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE); // Sound off
        for (int i = 0; i < tracks.length; i++) {
            assertNull(tracks[i]);
        }
        assertEquals(1, SaveData.getInstance().getSoundSetting());
    }
}
