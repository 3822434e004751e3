/*
 * Walks through every plug-in in the order a game would use them and prints each call with its
 * result instead of asserting. Device and Launcher are queried directly. Dialog and Sensor first
 * need a listener name and a callback. Their results show up only afterwards, as messages read
 * back from the log once the main looper is idled or a sensor reading is injected. The test passes
 * as long as nothing throws.
 */
package com.vw.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.vw.plugins.device.Device;
import com.vw.plugins.dialog.Dialog;
import com.vw.plugins.launcher.Launcher;
import com.vw.plugins.sensor.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/**
 * The start: plays the Unity engine's part. Android (Robolectric) starts the game's activity, then
 * this does what a game script does through JNI and prints what the plug-ins return and what
 * reaches the game. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Prints one line as "call -> result" using each value's toString, which is why arrays are
     * wrapped in Arrays.toString first.
     */
    private static void print(String what, Object result) {
        System.out.println(what + " -> " + result);
    }

    @Test
    public void playTheGame() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        Device device = new Device(activity);
        print("Device.getPackageName()", device.getPackageName());
        print("Device.getDefaultDisplayRotation()", device.getDefaultDisplayRotation());
        print("Device.getConfigurationOrientation()", device.getConfigurationOrientation());

        Launcher launcher = new Launcher(activity);
        // com.vw.plugins is the activity's own package, as DeviceTest asserts; the second name is
        // one that nothing installs.
        print("Launcher.hasAppInstalled(\"com.vw.plugins\")", launcher.hasAppInstalled("com.vw.plugins"));
        print("Launcher.hasAppInstalled(\"com.example.none\")", launcher.hasAppInstalled("com.example.none"));
        // Empty extra arrays, and -1 for the flags, which IntentCreatorTest shows leaves the flags
        // at 0.
        print("Launcher.launchIntent(\"https://example.com\", VIEW, ...)",
                launcher.launchIntent("https://example.com", Intent.ACTION_VIEW, new String[0], new String[0], -1));
        // The started intent is read back from the shadow, since nothing is really launched under
        // Robolectric.
        print("  started", shadowOf(activity).getNextStartedActivity());
        print("Launcher.getIntentData()", "\"" + launcher.getIntentData() + "\"");

        Dialog dialog = new Dialog(activity);
        String dialogObject = Unity.listen(dialog);
        dialog.setClickCallback("OnDialogClick");
        dialog.showAlert("Quit?", "Leave the game now?", "Yes", "No", true);
        print("Dialog.showAlert(\"Quit?\", ...) then the player taps Yes", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click queued on the main looper, so the callback message is in
        // the log before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        print("  reached " + dialogObject, Unity.messages(dialogObject));

        android.hardware.Sensor accelerometer = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow manager before the plug-in is created and
        // initialised, as in the sensor tests.
        shadowOf(sensorManager).addSensor(accelerometer);
        Sensor sensor = new Sensor(activity);
        String sensorObject = Unity.listen(sensor);
        sensor.setAccelerometerCallback("OnAcceleration");
        sensor.init();
        print("Sensor.getDeviceSensors()", Arrays.toString(sensor.getDeviceSensors()));
        sensor.start(android.hardware.Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        print("Sensor.isRunning(TYPE_ACCELEROMETER)", sensor.isRunning(android.hardware.Sensor.TYPE_ACCELEROMETER));
        // Only listeners that start registered receive this reading, and it becomes an
        // OnAcceleration message.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.1f, 9.8f, 0.0f}).build());
        print("  a reading reached " + sensorObject, Unity.messages(sensorObject));
        sensor.stop(android.hardware.Sensor.TYPE_ACCELEROMETER);
        // stop unregisters the listener, so isRunning is expected to print false, as the sensor
        // tests assert.
        print("Sensor.stop, then isRunning", sensor.isRunning(android.hardware.Sensor.TYPE_ACCELEROMETER));
    }
}
