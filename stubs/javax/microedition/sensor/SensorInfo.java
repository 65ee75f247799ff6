/*
 * Stand-in for JSR-256 (javax.microedition.sensor), a device API: only the members the game calls.
 * The one sensor it reports is org.microemu.cldc.sensor.Accelerometer.
 */
package javax.microedition.sensor;

public interface SensorInfo {
    String CONTEXT_TYPE_USER = "user";
    int CONN_TYPE_EMBEDDED = 1;

    ChannelInfo[] getChannelInfos();
    int getConnectionType();
    String getContextType();
    String getDescription();
    int getMaxBufferSize();
    String getModel();
    Object getProperty(String name);
    String[] getPropertyNames();
    String getQuantity();
    String getUrl();
    boolean isAvailabilityPushSupported();
    boolean isAvailable();
    boolean isConditionPushSupported();
}
