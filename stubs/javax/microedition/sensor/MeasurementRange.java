/*
 * Stand-in for JSR-256 (javax.microedition.sensor), a device API: only the members the game calls.
 * The one sensor it reports is org.microemu.cldc.sensor.Accelerometer.
 */
package javax.microedition.sensor;

public class MeasurementRange {
    private final double smallest;
    private final double largest;
    private final double resolution;

    public MeasurementRange(double smallest, double largest, double resolution) {
        this.smallest = smallest;
        this.largest = largest;
        this.resolution = resolution;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }

    public double getResolution() {
        return resolution;
    }
}
