/*
 * Stand-in for the Nokia UI API's DeviceControl (a device): setLights records the call, so a run
 * or a test can see the backlight requests.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lastLevel = -1;
    private static int calls;

    public static synchronized void setLights(int num, int level) {
        lastLevel = level;
        calls++;
    }

    public static synchronized int getLightsCalls() {
        return calls;
    }

    public static synchronized int getLastLevel() {
        return lastLevel;
    }
}
