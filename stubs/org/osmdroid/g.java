// Stand-in for osmdroid's orientation provider (org.osmdroid.g): registers a listener for one
// sensor and unregisters it again.
package org.osmdroid;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class g {
	private final SensorManager sensorManager;
	private SensorEventListener listener;

	public g(SensorManager sensorManager) {
		this.sensorManager = sensorManager;
	}

	/**
	 * Registers the listener for the default sensor of the type, at the given rate (a
	 * SensorManager.SENSOR_DELAY_* value). False when the device has no such sensor.
	 */
	public boolean a(SensorEventListener listener, int sensorType, int rate) {
		Sensor sensor = sensorManager.getDefaultSensor(sensorType);
		if (sensor == null)
			return false;
		this.listener = listener;
		return sensorManager.registerListener(listener, sensor, rate);
	}

	/** Stops the updates. */
	public void a() {
		if (listener != null)
			sensorManager.unregisterListener(listener);
		listener = null;
	}
}
