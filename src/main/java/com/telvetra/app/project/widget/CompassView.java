/*
 * registerListener and unregisterListener start and stop the readings. Each usable reading gives a
 * rotation matrix, whose getOrientation azimuth becomes a heading from 0 to 360 degrees, and the
 * view is then rotated by the negative of that heading. Accelerometer and magnetic readings are
 * stored in two arrays and are only combined once both have arrived.
 */
package com.telvetra.app.project.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * Turns the given view like a compass card: it is rotated by minus the device's heading, so its
 * top points north. The heading comes from the rotation-vector sensor, or from the accelerometer
 * with the magnetic field sensor where that one is missing.
 */
public class CompassView implements SensorEventListener {

	private final SensorManager sensorManager;
	private final View compass;
	/**
	 * The latest accelerometer and magnetic readings. Each event overwrites one of them, and the
	 * rotation matrix needs both.
	 */
	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private boolean hasGravity = false;
	private boolean hasGeomagnetic = false;
	private float heading = 0;

	public CompassView(Context context, View compass) {
		this.compass = compass;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * When the rotation-vector sensor exists, it is the only one registered. The other two are
	 * used only if both are present; otherwise nothing is registered and the view stays still.
	 */
	public void registerListener() {
		if (sensorManager == null) {
			return;
		}
		Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (rotation != null) {
			sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
			return;
		}
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (accelerometer != null && magnetic != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unregisterListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] rotationMatrix = new float[9];
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ROTATION_VECTOR:
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
			break;
		case Sensor.TYPE_ACCELEROMETER:
			System.arraycopy(event.values, 0, gravity, 0, 3);
			hasGravity = true;
			// Until a magnetic reading has arrived, or when getRotationMatrix returns false, the
			// view is left as it is.
			if (!hasGeomagnetic || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
				return;
			}
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
			hasGeomagnetic = true;
			if (!hasGravity || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
				return;
			}
			break;
		default:
			return;
		}
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotationMatrix, orientation);
		// Converts the azimuth, which runs from -π to π radians, to a range of 0 to 360 degrees.
		// For example, -90 degrees becomes 270.
		heading = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
		if (compass != null) {
			// Rotating by minus the heading keeps the view's top toward north. Facing east (90)
			// rotates the view by -90, so its top points left, which is where north lies.
			compass.setRotation(-heading);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
