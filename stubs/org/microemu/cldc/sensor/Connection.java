/*
 * Stand-in for the accelerometer's connection (a device): MicroEmulator's Connector opens
 * "sensor:" URLs through this class. While a DataListener is set, a daemon thread pushes the
 * stand-in's current readings to it every 20 ms.
 */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, SensorConnection, Runnable {
    private volatile DataListener listener;
    private Thread pusher;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return new Connection();
    }

    /**
     * The bufferSize argument is ignored in this stub, and each push carries a single value per
     * channel; in JSR-256, by contrast, a listener receives buffered data holding bufferSize
     * values.
     */
    public synchronized void setDataListener(DataListener listener, int bufferSize) {
        this.listener = listener;
        if (pusher == null && listener != null) {
            pusher = new Thread(this, "sensor stand-in");
            pusher.setDaemon(true);
            pusher.start();
        }
    }

    public void run() {
        DataListener current;
        while ((current = listener) != null) {
            Data[] data = new Data[Accelerometer.CHANNELS.length];
            for (int i = 0; i < data.length; i++) {
                data[i] = new Reading(Accelerometer.CHANNELS[i], Accelerometer.reading(i));
            }
            current.dataReceived(this, data, false);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void close() {
        listener = null;
    }

    private static final class Reading implements Data {
        private final ChannelInfo channel;
        private final int value;

        Reading(ChannelInfo channel, int value) {
            this.channel = channel;
            this.value = value;
        }

        public ChannelInfo getChannelInfo() {
            return channel;
        }

        public int[] getIntValues() {
            return new int[] {value};
        }
    }
}
