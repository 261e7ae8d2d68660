package com.jalrevex.math.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

/**
 * Shows the "hold the phone sideways" tips while the phone is held upright. The Galaxy S3 reports
 * its axes swapped.
 */
class AccelerometerListener implements SensorEventListener {

	private final JYCaptureActivity activity;
	private final boolean isGalaxyS3;

	AccelerometerListener(JYCaptureActivity activity, boolean isGalaxyS3) {
		this.activity = activity;
		this.isGalaxyS3 = isGalaxyS3;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = Math.abs(event.values[isGalaxyS3 ? 1 : 0]);
		float y = Math.abs(event.values[isGalaxyS3 ? 0 : 1]);
		activity.verticalTips.setVisibility(y > x ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
