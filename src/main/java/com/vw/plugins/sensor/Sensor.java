/*
 * Lets a host subscribe to device sensors by type and receive each reading as a float array
 * through a named callback per sensor type. init fetches the SensorManager, and it must run before
 * start, stop, getDeviceSensors or the pause and resume hooks, since each of them uses that
 * manager. start checks the type against an accepted list and records the sensor and its sampling
 * rate in a map keyed by type before registering this object as the listener. onPause unregisters
 * every recorded sensor but keeps the map, so onResume can register them again at the same rate.
 * onSensorChanged routes each event to the callback field set for that sensor type.
 */
package com.vw.plugins.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vw.plugins.Plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sensor extends Plugin implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * Keyed by sensor type, so at most one sensor per type is active; entries survive onPause so
     * onResume can restore them.
     */
    private HashMap<Integer, RegisteredSensor> registeredSensors = new HashMap<Integer, RegisteredSensor>();

    /**
     * Pairs a sensor with the sampling value it was started with, so re-registration after a pause
     * keeps the same rate.
     */
    private class RegisteredSensor {

        public android.hardware.Sensor sensor;

        public int sampling;

        public RegisteredSensor(android.hardware.Sensor sensor, int sampling) {
            this.sensor = sensor;
            this.sampling = sampling;
        }
    }

    /**
     * Each callback field names the receiver that sendMessage targets for one sensor type. It is
     * set by the matching setter and read on every event, so it can change while the sensor runs.
     */
    private String accelerometerCallback;

    private String ambientTemperatureCallback;

    private String gameRotationVectorCallback;

    private String geomagneticRotationVectorCallback;

    private String gravityCallback;

    private String gyroscopeCallback;

    private String gyroscopeUncalibratedCallback;

    private String lightCallback;

    private String linearAccelerationCallback;

    private String magneticFieldCallback;

    private String magneticFieldUncalibratedCallback;

    private String pressureCallback;

    private String proximityCallback;

    private String relativeHumidityCallback;

    private String rotationVectorCallback;

    public Sensor(Activity activity) {
        super(activity);
    }

    public void init() {

        try {
            // If getSystemService throws, the failure is only logged and sensorManager stays null
            // for every later call.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        } catch (Exception e) {
            logException(e);
        }
    }

    public void onPause() {
        super.onPause();
        // Hardware registration is dropped but the map entries stay, so isRunning still reports
        // true while paused.
        for (Map.Entry<Integer, RegisteredSensor> entry : registeredSensors.entrySet()) {
            unregister(entry.getValue().sensor);
        }
    }

    public void onResume() {
        super.onResume();

        for (Map.Entry<Integer, RegisteredSensor> entry : registeredSensors.entrySet()) {
            // The return value of register is ignored here, so a sensor that fails to re-register
            // keeps its map entry.
            register(entry.getValue().sensor, entry.getValue().sampling);
        }
    }

    private boolean register(android.hardware.Sensor s, int sampling) {
        // sampling is passed straight to registerListener, so it is either one of the
        // SensorManager.SENSOR_DELAY_* constants or a period in microseconds.
        return sensorManager.registerListener(this, s, sampling);
    }

    private void unregister(android.hardware.Sensor s) {
        sensorManager.unregisterListener(this, s);
    }

    /**
     * Types outside the accepted list are logged as errors and nothing is registered. When the
     * device has no default sensor of an accepted type, getDefaultSensor returns null and the call
     * does nothing, with no log.
     */
    public void start(int type, int sampling) {
        android.hardware.Sensor sensor = null;
        switch (type) {
            case android.hardware.Sensor.TYPE_ACCELEROMETER:
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD:
            case android.hardware.Sensor.TYPE_GYROSCOPE:
            case android.hardware.Sensor.TYPE_LIGHT:
            case android.hardware.Sensor.TYPE_PRESSURE:
            case android.hardware.Sensor.TYPE_PROXIMITY:
            case android.hardware.Sensor.TYPE_GRAVITY:
            case android.hardware.Sensor.TYPE_LINEAR_ACCELERATION:
            case android.hardware.Sensor.TYPE_ROTATION_VECTOR:
            case android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY:
            case android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE:
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
            case android.hardware.Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
            case android.hardware.Sensor.TYPE_GAME_ROTATION_VECTOR:
            // Significant motion, step detector, step counter and heart rate are accepted here but
            // have no case in onSensorChanged, so their readings are never sent to a callback.
            case android.hardware.Sensor.TYPE_SIGNIFICANT_MOTION:
            case android.hardware.Sensor.TYPE_STEP_DETECTOR:
            case android.hardware.Sensor.TYPE_STEP_COUNTER:
            case android.hardware.Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
            case android.hardware.Sensor.TYPE_HEART_RATE:
                sensor = sensorManager.getDefaultSensor(type);
                break;
            default:
                logError("Sensor type '" + type + "' not found");
                break;
        }
        if (sensor != null) {
            if (this.isRunning(type)) {
                logWarning("Sensor '" + type + "' already registered.");
            } else {
                // The entry goes in before registration and is removed again on failure, so the
                // map only keeps sensors that registered.
                registeredSensors.put(type,new RegisteredSensor(sensor, sampling));
                // registerListener refuses a one-shot trigger sensor such as significant motion.
                if (!register(sensor, sampling)) {
                    registeredSensors.remove(type);
                    logError("Sensor '" + type + "' could not be registered.");
                }
            }
        }
    }

    /**
     * Reports whether the type is recorded in the map, not whether it is currently registered with
     * the hardware; during a pause both can differ.
     */
    public boolean isRunning(int type) {
        return registeredSensors.containsKey(type);
    }

    /**
     * Unregisters before removing the entry; stopping a type that isn't recorded only logs a
     * warning.
     */
    public void stop(int type) {
        if (!isRunning(type)) {
            logWarning("Sensor '" + type + "' is not registered.");
        } else {
            RegisteredSensor s = registeredSensors.get(type);
            unregister(s.sensor);
            registeredSensors.remove(type);
        }
    }

    public int[] getDeviceSensors() {
        // TYPE_ALL returns every sensor on the device, so a type appears once per sensor and can
        // repeat when the device has several sensors of the same type.
        List<android.hardware.Sensor> deviceSensors = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);
        int[] types = new int[deviceSensors.size()];
        int i = 0;
        for (android.hardware.Sensor sensor: deviceSensors) {
            types[i++] = sensor.getType();
        }
        return types;
    }

    /**
     * Setters only store the receiver name; they neither start nor stop a sensor.
     */
    public void setAccelerometerCallback(String callback) {
        this.accelerometerCallback = callback;
    }

    public void setAmbientTemperatureCallback(String callback) {
        this.ambientTemperatureCallback = callback;
    }

    public void setGameRotationVectorCallback(String callback) {
        this.gameRotationVectorCallback = callback;
    }

    public void setGeomagneticRotationVectorCallback(String callback) {
        this.geomagneticRotationVectorCallback = callback;
    }

    public void setGravityCallback(String callback) {
        this.gravityCallback = callback;
    }

    public void setGyroscopeCallback(String callback) {
        this.gyroscopeCallback = callback;
    }

    public void setGyroscopeUncalibratedCallback(String callback) {
        this.gyroscopeUncalibratedCallback = callback;
    }

    public void setLightCallback(String callback) {
        this.lightCallback = callback;
    }

    public void setLinearAccelerationCallback(String callback) {
        this.linearAccelerationCallback = callback;
    }

    public void setMagneticFieldCallback(String callback) {
        this.magneticFieldCallback = callback;
    }

    public void setMagneticFieldUncalibratedCallback(String callback) {
        this.magneticFieldUncalibratedCallback = callback;
    }

    public void setPressureCallback(String callback) {
        this.pressureCallback = callback;
    }

    public void setProximityCallback(String callback) {
        this.proximityCallback = callback;
    }

    public void setRelativeHumidityCallback(String callback) {
        this.relativeHumidityCallback = callback;
    }

    public void setRotationVectorCallback(String callback) {
        this.rotationVectorCallback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each value array goes out unchanged; its length and meaning depend on the sensor type.
        switch (event.sensor.getType()) {
            case android.hardware.Sensor.TYPE_ACCELEROMETER:
                sendMessage(accelerometerCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD:
                sendMessage(magneticFieldCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GYROSCOPE:
                sendMessage(gyroscopeCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_LIGHT:
                sendMessage(lightCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_PRESSURE:
                sendMessage(pressureCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_PROXIMITY:
                sendMessage(proximityCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GRAVITY:
                sendMessage(gravityCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_LINEAR_ACCELERATION:
                sendMessage(linearAccelerationCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_ROTATION_VECTOR:
                sendMessage(rotationVectorCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY:
                sendMessage(relativeHumidityCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE:
                sendMessage(ambientTemperatureCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
                sendMessage(magneticFieldUncalibratedCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GAME_ROTATION_VECTOR:
                sendMessage(gameRotationVectorCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                sendMessage(gyroscopeUncalibratedCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                sendMessage(geomagneticRotationVectorCallback, event.values);
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored and never reach the host.
     */
    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }
}
