/*
 * Runs the com.tordaria.supersensor Sensor plug-in end to end under Robolectric. A fake gravity
 * sensor is registered with the shadow SensorManager, and the plug-in is named as a game object's
 * listener, started, fed one reading and stopped. The asserts then check that the reading reached
 * the game as one callback message and that the descriptive getters echo the framework sensor's
 * properties.
 */
package com.tordaria.supersensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.vw.plugins.Unity;
import com.vw.plugins.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    @Test
    public void startsReportsAndDescribesASensor() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowSensorManager sensorManager = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        android.hardware.Sensor gravity = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_GRAVITY);
        shadowOf(gravity).setMaximumRange(19.6f);
        sensorManager.addSensor(gravity);
        // The listener name and callback are set before init and start, the same order every
        // sensor test here uses.
        Sensor sensor = new Sensor(activity);
        String gameObject = Unity.listen(sensor);
        sensor.setGravityCallback("OnGravity");
        sensor.init();

        sensor.start(android.hardware.Sensor.TYPE_GRAVITY, SensorManager.SENSOR_DELAY_UI);
        // The reading is sent while the plug-in is running. Its three floats become the
        // comma-separated arguments of OnGravity(0.0,9.81,0.25).
        sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0.0f, 9.81f, 0.25f}).build());
        assertTrue(sensor.isRunning(android.hardware.Sensor.TYPE_GRAVITY));
        sensor.stop(android.hardware.Sensor.TYPE_GRAVITY);

        // After stop the plug-in must no longer be registered for this sensor, yet the message
        // sent earlier is still in the log.
        assertFalse(sensorManager.hasListener(sensor, gravity));
        assertEquals(Collections.singletonList("OnGravity(0.0,9.81,0.25)"), Unity.messages(gameObject));
        // Only the gravity sensor was added, so the list of types holds exactly TYPE_GRAVITY.
        assertEquals("[" + android.hardware.Sensor.TYPE_GRAVITY + "]", Arrays.toString(sensor.getDeviceSensors()));
        // 19.6 was set on the shadow above. Power, resolution, vendor and version are compared
        // with whatever the shadow sensor carries by default.
        assertEquals(19.6f, sensor.getMaximumRange(android.hardware.Sensor.TYPE_GRAVITY), 0f);
        assertEquals(gravity.getPower(), sensor.getPower(android.hardware.Sensor.TYPE_GRAVITY), 0f);
        assertEquals(gravity.getResolution(), sensor.getResolution(android.hardware.Sensor.TYPE_GRAVITY), 0f);
        assertEquals(gravity.getVendor(), sensor.getVendor(android.hardware.Sensor.TYPE_GRAVITY));
        assertEquals(gravity.getVersion(), sensor.getVersion(android.hardware.Sensor.TYPE_GRAVITY));
    }
}
