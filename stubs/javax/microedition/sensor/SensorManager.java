/*
 * Stand-in for JSR-256 (javax.microedition.sensor), a device API: only the members the game calls.
 * The one sensor it reports is org.microemu.cldc.sensor.Accelerometer.
 */
package javax.microedition.sensor;

import org.microemu.cldc.sensor.Accelerometer;

public final class SensorManager {
    private SensorManager() {
    }

    /** One accelerometer while the system property microedition.sensor.version is set, else none. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (System.getProperty("microedition.sensor.version") == null
                || (quantity != null && !quantity.equals(Accelerometer.QUANTITY))
                || (contextType != null && !contextType.equals(SensorInfo.CONTEXT_TYPE_USER))) {
            return new SensorInfo[0];
        }
        return new SensorInfo[] {Accelerometer.INFO};
    }
}
