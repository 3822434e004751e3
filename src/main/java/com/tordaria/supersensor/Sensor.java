/*
 * Bridges Android hardware sensors to Unity. init obtains the SensorManager, start and stop
 * register or remove this object as the single SensorEventListener for a sensor type, and
 * onSensorChanged forwards each reading to the Unity method named by one of the set...Callback
 * setters. Readings travel through Plugin.sendMessage, which joins event.values into a
 * comma-separated string. Two maps hold the state: one caches the default sensor per type, the
 * other records which types are currently registered. init must run before any other call that
 * touches the SensorManager, because the manager field is null until then.
 */
package com.tordaria.supersensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.List;

public class Sensor extends Plugin implements SensorEventListener {

    /**
     * Null until init succeeds; getSensor, register, unregister and getDeviceSensors use it
     * without a null check.
     */
    private SensorManager sensorManager;

    /**
     * Pairs the sensor instance with the sampling value it was registered with; stop reads only
     * the sensor field to unregister it.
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
     * Cache of getDefaultSensor results keyed by sensor type. A null result is cached too, so a
     * type the device lacks is looked up only once and keeps returning null.
     */
    private HashMap<Integer, android.hardware.Sensor> sensors = new HashMap<Integer, android.hardware.Sensor>();
    /**
     * Types that currently have a successful registration. isRunning and stop consult it, so each
     * type can be registered at most once at a time.
     */
    private HashMap<Integer, RegisteredSensor> registeredSensors = new HashMap<Integer, RegisteredSensor>();

    /**
     * Each callback field holds the name of the Unity method that receives readings for one sensor
     * type. It is null until its setter is called, and onSensorChanged reads it on every event.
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

    /**
     * Constructor.
     *
     * @param c Android Activity
     */
    public Sensor(Activity c) {
        super(c);
    }

    /**
     * Initializer.
     */
    public void init() {
        // A failure here is only logged, and sensorManager then stays null.
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Returns the cached default sensor for the type and queries SensorManager only on the first
     * request. The result may be null when the device has no sensor of that type.
     */
    private android.hardware.Sensor getSensor(int type) {
        if (!sensors.containsKey(type)) {
            sensors.put(type, sensorManager.getDefaultSensor(type));
        }
        return sensors.get(type);
    }

    /**
     * Registers this object as the listener at the given rate. SensorManager accepts the rate
     * either as one of its SENSOR_DELAY constants or as a period in microseconds, and returns
     * false when the sensor cannot be registered.
     */
    private boolean register(android.hardware.Sensor sensor, int sampling) {
        return sensorManager.registerListener(this, sensor, sampling);
    }

    private void unregister(android.hardware.Sensor sensor) {
        sensorManager.unregisterListener(this, sensor);
    }

    /**
     * Register Sensor listener with gameobject callback.
     *
     * @param type     Type of Sensor
     * @param sampling Speed of update
     */
    public void start(int type, int sampling) {
        // Stays null for unsupported types and for supported types the device lacks, so both cases
        // skip registration below.
        android.hardware.Sensor sensor = null;

        switch (type) {
            case android.hardware.Sensor.TYPE_ACCELEROMETER:
            case android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE:
            case android.hardware.Sensor.TYPE_GAME_ROTATION_VECTOR:
            case android.hardware.Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
            case android.hardware.Sensor.TYPE_GRAVITY:
            case android.hardware.Sensor.TYPE_GYROSCOPE:
            case android.hardware.Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
            case android.hardware.Sensor.TYPE_LIGHT:
            case android.hardware.Sensor.TYPE_LINEAR_ACCELERATION:
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD:
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
            case android.hardware.Sensor.TYPE_PRESSURE:
            case android.hardware.Sensor.TYPE_PROXIMITY:
            case android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY:
            case android.hardware.Sensor.TYPE_ROTATION_VECTOR:
            // These four types can be started, but onSensorChanged has no case for them. Their
            // events reach the default branch and send nothing. Significant motion is a one-shot
            // trigger sensor that registerListener refuses, so it is not left running.
            case android.hardware.Sensor.TYPE_SIGNIFICANT_MOTION:
            case android.hardware.Sensor.TYPE_STEP_DETECTOR:
            case android.hardware.Sensor.TYPE_STEP_COUNTER:
            case android.hardware.Sensor.TYPE_HEART_RATE:
                sensor = getSensor(type);
                break;
            // Any type not listed, including TYPE_ALL, is rejected here with only a log entry.
            default:
                logError("Sensor type '" + type + "' not found");
                break;
        }

        if (sensor != null) {
            // A second start for a running type is ignored, even with a different sampling rate;
            // stop must be called first to change the rate.
            if (isRunning(type)) {
                logWarning("Sensor '" + type + "' already registered.");
            } else {
                // The entry is added before registering and removed again if registration fails.
                // This keeps registeredSensors listing only types with a live registration, so a
                // failed start can be retried.
                registeredSensors.put(type, new RegisteredSensor(sensor, sampling));
                if (!register(sensor, sampling)) {
                    registeredSensors.remove(type);
                    logError("Sensor '" + type + "' could not be registered.");
                }
            }
        }
    }

    /**
     * Check if Sensor is running.
     *
     * @param sensorId Sensor value
     */
    public boolean isRunning(int sensorId) {
        // Keyed by sensor type, so sensorId here means the type constant passed to start.
        return registeredSensors.containsKey(sensorId);
    }

    /**
     * Stop Sensor.
     *
     * @param sensorId Sensor value
     */
    public void stop(int sensorId) {
        // Unregisters only the sensor recorded for this type; other running types keep delivering
        // events because the listener object is shared.
        if (!isRunning(sensorId)) {
            logWarning("Sensor '" + sensorId + "' is not registered.");
        } else {
            RegisteredSensor regSensor = registeredSensors.get(sensorId);
            unregister(regSensor.sensor);
            registeredSensors.remove(sensorId);
        }
    }

    /**
     * Gets a list of sensors available in this device.
     *
     * @return List of sensor values
     */
    public int[] getDeviceSensors() {
        // Lists every sensor on the device, one entry per sensor, so a type appears once for each
        // sensor of that type. For example, two accelerometers and a gyroscope give an array of
        // three ints with the accelerometer type twice.
        List<android.hardware.Sensor> list = sensorManager
                .getSensorList(android.hardware.Sensor.TYPE_ALL);
        int[] result = new int[list.size()];
        int i = 0;

        for (android.hardware.Sensor s : list) {
            result[i++] = s.getType();
        }
        return result;
    }

    /**
     * Getter for maximum range value of a Sensor.
     *
     * @param sensorId Sensor value
     */
    public float getMaximumRange(int sensorId) {
        // These getters dereference the result of getSensor directly, so the type must exist on
        // the device; they also fill the cache and need init to have run.
        return getSensor(sensorId).getMaximumRange();
    }

    /**
     * Getter for power value of a Sensor.
     *
     * @param sensorId Sensor value
     */
    public float getPower(int sensorId) {
        return getSensor(sensorId).getPower();
    }

    /**
     * Getter for resolution value of a Sensor.
     *
     * @param sensorId Sensor value
     */
    public float getResolution(int sensorId) {
        return getSensor(sensorId).getResolution();
    }

    /**
     * Getter for vendor value of a Sensor.
     *
     * @param sensorId Sensor value
     */
    public String getVendor(int sensorId) {
        return getSensor(sensorId).getVendor();
    }

    /**
     * Getter for version value of a Sensor.
     *
     * @param sensorId Sensor value
     */
    public int getVersion(int sensorId) {
        return getSensor(sensorId).getVersion();
    }

    /**
     * Setters may be called before or after start. onSensorChanged reads the field on every event,
     * so a change takes effect with the next reading.
     */
    public void setAccelerometerCallback(String callbackName) {
        this.accelerometerCallback = callbackName;
    }

    public void setAmbientTemperatureCallback(String callbackName) {
        this.ambientTemperatureCallback = callbackName;
    }

    public void setGameRotationVectorCallback(String callbackName) {
        this.gameRotationVectorCallback = callbackName;
    }

    public void setGeomagneticRotationVectorCallback(String callbackName) {
        this.geomagneticRotationVectorCallback = callbackName;
    }

    public void setGravityCallback(String callbackName) {
        this.gravityCallback = callbackName;
    }

    public void setGyroscopeCallback(String callbackName) {
        this.gyroscopeCallback = callbackName;
    }

    public void setGyroscopeUncalibratedCallback(String callbackName) {
        this.gyroscopeUncalibratedCallback = callbackName;
    }

    public void setLightCallback(String callbackName) {
        this.lightCallback = callbackName;
    }

    public void setLinearAccelerationCallback(String callbackName) {
        this.linearAccelerationCallback = callbackName;
    }

    public void setMagneticFieldCallback(String callbackName) {
        this.magneticFieldCallback = callbackName;
    }

    public void setMagneticFieldUncalibratedCallback(String callbackName) {
        this.magneticFieldUncalibratedCallback = callbackName;
    }

    public void setPressureCallback(String callbackName) {
        this.pressureCallback = callbackName;
    }

    public void setProximityCallback(String callbackName) {
        this.proximityCallback = callbackName;
    }

    public void setRelativeHumidityCallback(String callbackName) {
        this.relativeHumidityCallback = callbackName;
    }

    public void setRotationVectorCallback(String callbackName) {
        this.rotationVectorCallback = callbackName;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dispatches by the type of the sensor that produced the event, since one listener serves
        // all registered types. For example, an accelerometer event with values 0.1, 9.8 and 0.0
        // is sent to the accelerometer callback as the string "0.1,9.8,0.0".
        switch (event.sensor.getType()) {
            case android.hardware.Sensor.TYPE_ACCELEROMETER:
                sendMessage(accelerometerCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE:
                sendMessage(ambientTemperatureCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GAME_ROTATION_VECTOR:
                sendMessage(gameRotationVectorCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                sendMessage(geomagneticRotationVectorCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GRAVITY:
                sendMessage(gravityCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GYROSCOPE:
                sendMessage(gyroscopeCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                sendMessage(gyroscopeUncalibratedCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_LIGHT:
                sendMessage(lightCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_LINEAR_ACCELERATION:
                sendMessage(linearAccelerationCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD:
                sendMessage(magneticFieldCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
                sendMessage(magneticFieldUncalibratedCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_PRESSURE:
                sendMessage(pressureCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_PROXIMITY:
                sendMessage(proximityCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY:
                sendMessage(relativeHumidityCallback, event.values);
                break;
            case android.hardware.Sensor.TYPE_ROTATION_VECTOR:
                sendMessage(rotationVectorCallback, event.values);
                break;
            default:
                break;
        }
    }

    /**
     * Accuracy changes are ignored, and nothing is sent to Unity for them.
     */
    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }

}
