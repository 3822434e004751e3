/*
 * Tests the com.vw.plugins.sensor Sensor plug-in with two fake sensors, an accelerometer and a
 * light sensor, registered on the shadow SensorManager before the plug-in is built. Each test
 * names a game object, sets one callback per sensor type and calls init before start. Readings
 * injected through the shadow then become callback messages. The tests cover routing by type,
 * stopping one type while another keeps running, refusing types that are unlisted or missing, and
 * detaching on pause and reattaching on resume.
 */
package com.vw.plugins.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.vw.plugins.Unity;
import com.vw.plugins.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    /**
     * The controller is kept, not just the activity, so a test can drive pause and resume later.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private ShadowSensorManager sensorManager;
    /**
     * These are field initialisers, so each test instance gets new framework sensors before setUp
     * adds them.
     */
    private android.hardware.Sensor accelerometer = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
    private android.hardware.Sensor light = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_LIGHT);
    private Sensor sensor;
    private String gameObject;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        sensorManager = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        sensorManager.addSensor(accelerometer);
        sensorManager.addSensor(light);
        sensor = new Sensor(controller.get());
        gameObject = Unity.listen(sensor);
        sensor.setAccelerometerCallback("OnAcceleration");
        sensor.setLightCallback("OnLight");
        sensor.init();
    }

    @Test
    public void readingsReachTheirTypesCallback() {
        // Each type runs at its own rate, and both are registered with the plug-in as their
        // listener.
        sensor.start(android.hardware.Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        sensor.start(android.hardware.Sensor.TYPE_LIGHT, SensorManager.SENSOR_DELAY_NORMAL);
        assertTrue(sensor.isRunning(android.hardware.Sensor.TYPE_ACCELEROMETER));
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, 9.8f, -1.0f}).build());
        // A light reading has one value, so its message has one argument: OnLight(120.0).
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{120.0f}).build());

        // Stopping one type must leave the other registered, which the two hasListener asserts
        // check.
        sensor.stop(android.hardware.Sensor.TYPE_ACCELEROMETER);
        assertFalse(sensor.isRunning(android.hardware.Sensor.TYPE_ACCELEROMETER));
        assertFalse(sensorManager.hasListener(sensor, accelerometer));
        assertTrue(sensorManager.hasListener(sensor, light));
        assertEquals(Arrays.asList("OnAcceleration(0.5,9.8,-1.0)", "OnLight(120.0)"), Unity.messages(gameObject));
        int[] types = sensor.getDeviceSensors();
        // The test does not rely on the order getDeviceSensors returns, so it sorts the types
        // before comparing.
        Arrays.sort(types);
        assertArrayEquals(new int[]{android.hardware.Sensor.TYPE_ACCELEROMETER, android.hardware.Sensor.TYPE_LIGHT}, types);
    }

    @Test
    public void unlistedOrMissingTypesAreNotStarted() {
        // TYPE_DEVICE_PRIVATE_BASE is not a type the plug-in handles, and the gyroscope was never
        // added to the manager. Neither call may register a listener.
        sensor.start(android.hardware.Sensor.TYPE_DEVICE_PRIVATE_BASE, SensorManager.SENSOR_DELAY_NORMAL);
        sensor.start(android.hardware.Sensor.TYPE_GYROSCOPE, SensorManager.SENSOR_DELAY_NORMAL);

        assertFalse(sensor.isRunning(android.hardware.Sensor.TYPE_DEVICE_PRIVATE_BASE));
        assertFalse(sensor.isRunning(android.hardware.Sensor.TYPE_GYROSCOPE));
        // hasListener without a sensor checks that the plug-in is not registered for any sensor at
        // all.
        assertFalse(sensorManager.hasListener(sensor));
    }

    @Test
    public void pauseDetachesAndResumeReattaches() {
        sensor.start(android.hardware.Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);

        // The pause reaches the plug-in through PluginProxy. The plug-in unregisters but keeps the
        // type marked as running.
        controller.pause();
        assertFalse(sensorManager.hasListener(sensor, accelerometer));
        assertTrue(sensor.isRunning(android.hardware.Sensor.TYPE_ACCELEROMETER));

        // Resume registers the running accelerometer again without another start call.
        controller.resume();
        assertTrue(sensorManager.hasListener(sensor, accelerometer));
    }
}
