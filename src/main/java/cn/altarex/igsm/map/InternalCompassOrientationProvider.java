package cn.altarex.igsm.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.altarex.igsm.map.api.IOrientationConsumer;
import cn.altarex.igsm.map.api.IOrientationProvider;

/**
 * Heading in degrees from the phone's compass (accelerometer and magnetic field).
 */
public class InternalCompassOrientationProvider implements SensorEventListener, IOrientationProvider {

	private IOrientationConsumer mOrientationConsumer;
	private final SensorManager mSensorManager;
	private float mAzimuth;
	private float[] mGravity;
	private float[] mGeomagnetic;

	public InternalCompassOrientationProvider(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public boolean startOrientationProvider(IOrientationConsumer orientationConsumer) {
		mOrientationConsumer = orientationConsumer;
		boolean result = false;
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (accelerometer != null && magnetic != null) {
			result = mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
					&& mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
		}
		return result;
	}

	@Override
	public void stopOrientationProvider() {
		mOrientationConsumer = null;
		mSensorManager.unregisterListener(this);
	}

	@Override
	public float getLastKnownOrientation() {
		return mAzimuth;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mGravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		}
		if (mGravity == null || mGeomagnetic == null) {
			return;
		}
		float[] r = new float[9];
		if (SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
			float[] orientation = new float[3];
			SensorManager.getOrientation(r, orientation);
			mAzimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
			if (mOrientationConsumer != null) {
				mOrientationConsumer.onOrientationChanged(mAzimuth, this);
			}
		}
	}
}
