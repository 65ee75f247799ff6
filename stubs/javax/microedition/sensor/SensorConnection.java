/*
 * Stand-in for JSR-256 (javax.microedition.sensor), a device API: only the members the game calls.
 * The one sensor it reports is org.microemu.cldc.sensor.Accelerometer.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);
}
