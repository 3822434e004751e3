/*
 * Builds the activity with a landscape qualifier and checks the Device plug-in's package name,
 * default display rotation and configuration orientation.
 */
package com.vw.plugins.device;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.Surface;

import com.vw.plugins.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    @Config(qualifiers = "land")
    public void reportsPackageRotationAndOrientation() {
        Device device = new Device(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());

        assertEquals("com.vw.plugins", device.getPackageName());
        // The land qualifier is what makes the rotation ROTATION_90 and the orientation landscape
        // here. Without it, both asserts would see Robolectric's default portrait setup.
        assertEquals(Surface.ROTATION_90, device.getDefaultDisplayRotation());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, device.getConfigurationOrientation());
    }
}
