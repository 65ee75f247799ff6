/*
 * Finds acceleration sensors through the Mobile Sensor API, prints each one's details, and records
 * its three channel names and its URL. If every check passes, initSensor opens that URL and
 * registers this object as the data listener. After that, dataReceived stores the latest integer
 * sample of each named channel into values. getTilt turns the second channel's stored value into
 * an angle. Until initSensor succeeds and data arrives, values stay zero and getTilt returns 0.
 */
import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public final class AccelerometerReader implements DataListener {

	/**
	 * Each sensor found in initSensor overwrites this, so it ends as the URL of the last sensor in
	 * the array.
	 */
	private String url;
	/**
	 * Latest sample per channel, indexed the same way as channelNames.
	 */
	private int[] values = new int[3];
	private String[] channelNames = new String[3];
	private SensorConnection connection;

	private int scale = 1000;
	/**
	 * 0.7853982 is pi/4, so a reading equal to scale (1000) maps to pi/4 radians; for example, a
	 * reading of 500 gives about 0.3927.
	 */
	private float radiansPerUnit = 0.7853982f / scale;

	/**
	 * Matches each Data to a slot by its channel name and keeps only the first int of its buffer;
	 * data from channels with any other name is dropped.
	 */
	public final void dataReceived(SensorConnection connection, Data[] datas, boolean isDataLost) {
		int i = 0;
		while (i < datas.length) {
			if (datas[i].getChannelInfo().getName().compareTo(channelNames[0]) == 0) {
				values[0] = datas[i].getIntValues()[0];
			} else if (datas[i].getChannelInfo().getName().compareTo(channelNames[1]) == 0) {
				values[1] = datas[i].getIntValues()[0];
			} else if (datas[i].getChannelInfo().getName().compareTo(channelNames[2]) == 0) {
				values[2] = datas[i].getIntValues()[0];
			}
			i++;
		}
	}

	/**
	 * Returns true only if the version property exists, every sensor found has exactly three
	 * TYPE_INT channels, and opening the connection and setting the listener both succeed.
	 */
	public final boolean initSensor() {
		String version = System.getProperty("microedition.sensor.version");
		boolean who = true;
		// A missing version only marks failure; enumeration still runs so the details get printed.
		if (version == null) {
			System.out.println("Sensor not supported!");
			who = false;
		}
		System.out.println("Sensor version: " + version);

		// If no sensor matches, the loop is skipped and url keeps its previous value for the open
		// below.
		SensorInfo[] sensors = SensorManager.findSensors("acceleration", "user");
		int i = 0;
		while (i < sensors.length) {
			SensorInfo sensor = sensors[i];
			System.out.println("getDescription: " + sensor.getDescription());
			System.out.println("isAvailable: " + sensor.isAvailable());
			System.out.println("isAvailabilityPushSupported: " + sensor.isAvailabilityPushSupported());
			System.out.println("isConditionPushSupported: " + sensor.isConditionPushSupported());
			System.out.println("getConnectionType: " + sensor.getConnectionType());
			System.out.println("getContextType: " + sensor.getContextType());
			System.out.println("getMaxBufferSize: " + sensor.getMaxBufferSize());
			System.out.println("getModel: " + sensor.getModel());
			System.out.println("getQuantity: " + sensor.getQuantity());
			url = sensor.getUrl();
			System.out.println("getUrl: " + url);
			System.out.println("Properties:");
			String[] properties = sensor.getPropertyNames();
			int j = 0;
			while (j < properties.length) {
				System.out.println("  " + properties[j] + ": " + sensor.getProperty(properties[j]));
				j++;
			}
			ChannelInfo[] channels = sensor.getChannelInfos();
			// A sensor with a different channel count fails the whole init, but the loop still
			// goes on to the remaining sensors.
			if (channels.length != 3) {
				// We only support sensor with 3 channels
				System.out.println("Should support 3 channels but reports " + channels.length);
				who = false;
			} else {
				System.out.println("Channels:");
				int channelIndex = 0;
				while (channelIndex < channels.length) {
					ChannelInfo channel = channels[channelIndex];

					// Names are stored by channel index, so a later sensor's names replace an
					// earlier one's.
					channelNames[channelIndex] = channel.getName();
					System.out.println("  getName: " + channelNames[channelIndex]);

					int dt = channel.getDataType();
					// Only TYPE_INT passes, because dataReceived reads getIntValues.
					switch (dt) {
					case ChannelInfo.TYPE_INT:
						System.out.println("  Data type: TYPE_INT");
						break;
					case ChannelInfo.TYPE_DOUBLE:
						System.out.println("  Data type: TYPE_DOUBLE");

						// Only integer channel data is handled
						System.out.println("Should be TYPE_INT");
						who = false;
						break;
					case ChannelInfo.TYPE_OBJECT:
						System.out.println("  Data type: TYPE_OBJECT");
						
						// Only integer channel data is handled
						System.out.println("Should be TYPE_INT");
						who = false;
						break;
					}

					System.out.println("  getScale: " + channel.getScale());
					
					System.out.println("  getUnit: " + channel.getUnit().toString());

					System.out.println("  getAccuracy: " + channel.getAccuracy());
					
					MeasurementRange[] mRanges = channel.getMeasurementRanges();
					System.out.println("  Measurement range:");
					int rangeIndex = 0;
					while (rangeIndex < mRanges.length) {
						MeasurementRange mRange = mRanges[rangeIndex];
						System.out.println("    getSmallestValue:" + mRange.getSmallestValue());
						System.out.println("    getLargestValue: " + mRange.getLargestValue());
						System.out.println("    getResolution: " + mRange.getResolution());
						rangeIndex++;
					}
					channelIndex++;
				}
			}
			i++;
		}
		
		if (who) {
			try {
				this.connection = (SensorConnection) Connector.open(this.url);
				// A buffer size of 1 makes each callback carry one sample per channel.
				this.connection.setDataListener(this, 1);
			} catch (Exception e) {
				// Any failure in open or setDataListener is reported as false; connection may
				// already hold the opened object if only the listener call threw.
				who = false;
			}
		}
		
		return who;
	}

	public final float getTilt() {
		try {
			// Negated second channel; for example, values[1] = 1000 gives -pi/4, about -0.785.
			return -radiansPerUnit * values[1];
		} catch (Exception e) {
		}
		return 0.0f;
	}
}
