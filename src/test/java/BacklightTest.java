import static org.junit.Assert.assertTrue;

import com.nokia.mid.ui.DeviceControl;
import org.junit.Test;

/** The backlight is asked for on every loading frame and after 10.5 s without a key. */
public class BacklightTest {

    @Test
    public void lightsWhileLoadingAndWhenIdle() throws Exception {
        GameDriver.start("en");
        GameDriver.waitForScreen(10, 5000);
        int before = DeviceControl.getLightsCalls();
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForScreen(4, 10000);
        GameDriver.waitForScreen(1, 30000);
        int loaded = DeviceControl.getLightsCalls();
        assertTrue(loaded >= before + 20); // one call on each of the loading steps

        Thread.sleep(11500);
        assertTrue(DeviceControl.getLightsCalls() > loaded);
    }
}
