/*
 * Stand-in for JSR-256 (javax.microedition.sensor), a device API: only the members the game calls.
 * The one sensor it reports is org.microemu.cldc.sensor.Accelerometer.
 */
package javax.microedition.sensor;

public final class Unit {
    private final String symbol;

    private Unit(String symbol) {
        this.symbol = symbol;
    }

    public static Unit getUnit(String symbol) {
        return new Unit(symbol);
    }

    public String toString() {
        return symbol;
    }
}
