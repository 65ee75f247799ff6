/*
 * Stand-in for a phone's accelerometer (a device) behind the JSR-256 stand-in: three int
 * channels, x, y and z, in thousandths of g. Its readings are whatever was last set with
 * tilt() (zero until set); an open connection pushes them to its DataListener.
 */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.Unit;

public final class Accelerometer implements SensorInfo {
    public static final String QUANTITY = "acceleration";
    public static final Accelerometer INFO = new Accelerometer();

    static final Channel[] CHANNELS = {new Channel("axis_x"), new Channel("axis_y"), new Channel("axis_z")};
    private static final int[] readings = new int[3];

    /** Sets the readings that the sensor reports from now on. */
    public static synchronized void tilt(int x, int y, int z) {
        readings[0] = x;
        readings[1] = y;
        readings[2] = z;
    }

    static synchronized int reading(int channel) {
        return readings[channel];
    }

    public ChannelInfo[] getChannelInfos() {
        return CHANNELS;
    }

    public int getConnectionType() {
        return CONN_TYPE_EMBEDDED;
    }

    public String getContextType() {
        return CONTEXT_TYPE_USER;
    }

    public String getDescription() {
        return "Accelerometer stand-in";
    }

    public int getMaxBufferSize() {
        return 1;
    }

    public String getModel() {
        return "stand-in";
    }

    public Object getProperty(String name) {
        return null;
    }

    public String[] getPropertyNames() {
        return new String[0];
    }

    public String getQuantity() {
        return QUANTITY;
    }

    public String getUrl() {
        return "sensor:" + QUANTITY + ";contextType=" + CONTEXT_TYPE_USER + ";model=stand-in";
    }

    public boolean isAvailabilityPushSupported() {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isConditionPushSupported() {
        return false;
    }

    static final class Channel implements ChannelInfo {
        private final String name;

        Channel(String name) {
            this.name = name;
        }

        public float getAccuracy() {
            return 0.1f;
        }

        public int getDataType() {
            return TYPE_INT;
        }

        public MeasurementRange[] getMeasurementRanges() {
            return new MeasurementRange[] {new MeasurementRange(-2000, 2000, 1)};
        }

        public String getName() {
            return name;
        }

        public int getScale() {
            return -3;
        }

        public Unit getUnit() {
            return Unit.getUnit("g");
        }
    }
}
