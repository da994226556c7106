/*
 * Turns sensor events into a 16-element rotation matrix and hands it to a GyroListener.
 * startListening registers this object only when the sensor list holds a sensor of type 11, and
 * records the outcome in listening; stopListening unregisters it. The same rotationMatrix array is
 * filled and passed on every callback, so a listener that keeps the reference sees it overwritten
 * by later events.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.List;

/**
 * 监听旋转矢量传感器，回调设备的旋转矩阵
 */
public class GyroSensor implements SensorEventListener {

    private float magneticValues[] = new float[3];
    /**
     * Sixteen elements, so the SensorManager helpers fill it as a 4x4 matrix.
     */
    private float rotationMatrix[] = new float[16];
    private boolean listening = false;
    private SensorManager sensorManager;

    private GyroListener listener = null;

    public GyroSensor(Context context, GyroListener gyroListener) {
        listener = gyroListener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public boolean isListening() {
        return listening;
    }

    public boolean startListening() {
        // Look for a rotation vector sensor
        boolean haveSensor = false;
        // If no sensor of type 11 is in the list, nothing is registered and false is returned.
        List<Sensor> list = sensorManager.getSensorList(-1);
        for (Sensor s : list) {
            if (s.getType() == 11)
                haveSensor = true;
        }

        // Register for events.
        if (haveSensor) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(11), SensorManager.SENSOR_DELAY_NORMAL);
        }

        listening = haveSensor;
        return haveSensor;
    }

    public void stopListening() {
        listening = false;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }
        if (event.values == null) {
            return;
        }
        // From Gingerbread on, every event's values are read as a rotation vector whichever sensor
        // sent them; before that, the latest magnetic reading is combined with each accelerometer
        // reading.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            SensorManager.getRotationMatrix(rotationMatrix, null, event.values, magneticValues);
        }
        // The listener is called for every non-null event, including ones that left the matrix
        // unchanged.
        if (null != listener) {
            listener.onGyroScopeRotation(rotationMatrix);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface GyroListener {
        void onGyroScopeRotation(float rotationMatrix[]);
    }

}
