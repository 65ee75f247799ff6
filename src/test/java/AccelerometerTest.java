/*
 * Starts the game with a sensor version set, then drives the accelerometer directly and reads the
 * first blob's centre: a tilt must shift it left on the title and right on stage one, and a FIRE
 * hold must lift it.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sensor.Accelerometer;

/** With the sensor reported, the tilt it reads steers the title blobs and the stage; FIRE jumps. */
public class AccelerometerTest {

    @Test
    public void tiltSteersTitleAndStageAndFireJumps() throws Exception {
        // Set before start, since hasSensor is checked as soon as the canvas is shown.
        System.setProperty("microedition.sensor.version", "1.2");
        GameDriver.start("en");
        assertTrue(MainCanvas.instance.hasSensor);
        GameDriver.toTitle();

        float x = GameDriver.blob(0).getCenter(true).x;
        Accelerometer.tilt(0, -600, 0); // tilt = -(pi/4)/1000 * y
        GameDriver.frames(60);
        assertTrue(GameDriver.blob(0).getCenter(true).x < x - 50);
        // Each tilt is set back to level so that the next phase starts from rest.
        Accelerometer.tilt(0, 0, 0);

        GameDriver.toStageOne();
        x = GameDriver.blob(0).getCenter(false).x;
        Accelerometer.tilt(0, 600, 0);
        GameDriver.frames(150);
        assertTrue(GameDriver.blob(0).getCenter(false).x > x + 100);
        Accelerometer.tilt(0, 0, 0);
        GameDriver.frames(60);

        float y = GameDriver.blob(0).getCenter(false).y;
        GameDriver.hold(GameDriver.FIRE, 10);
        // The peak is tracked frame by frame, because one sample after the hold could miss it; y
        // grows upward here, so a jump must beat the start by more than 30.
        float top = y;
        for (int i = 0; i < 40; i++) {
            GameDriver.frames(1);
            top = Math.max(top, GameDriver.blob(0).getCenter(false).y);
        }
        assertTrue(top > y + 30);
    }
}
