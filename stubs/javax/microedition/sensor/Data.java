/*
 * Stand-in for JSR-256 (javax.microedition.sensor), a device API: only the members the game calls.
 * The one sensor it reports is org.microemu.cldc.sensor.Accelerometer.
 */
package javax.microedition.sensor;

public interface Data {
    ChannelInfo getChannelInfo();
    int[] getIntValues();
}
