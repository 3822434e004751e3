/*
 * Checks that activity events reach plug-ins through PluginProxy. A new intent and a pause change
 * what Launcher reports, and key presses dispatched to the activity reach the overrides of an
 * anonymous Plugin subclass.
 */
package com.vw.plugins;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.vw.plugins.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityEventsTest {

    @Test
    public void newIntentAndPauseReachThePlugin() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Launcher launcher = new Launcher(controller.get());
        // The activity was set up without a new intent, so the new-intent data starts as an empty
        // string.
        assertEquals("", launcher.getNewIntentData());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://level/2")));
        assertEquals("game://level/2", launcher.getNewIntentData());

        // Pausing clears the stored new-intent data back to the empty string.
        controller.pause();
        assertEquals("", launcher.getNewIntentData());
    }

    @Test
    public void keysReachEveryPlugin() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        final List<String> keys = new ArrayList<String>();
        // The instance is not kept. The Plugin constructor registers it with PluginProxy, and that
        // is all it needs to receive events.
        new Plugin(activity) {
            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {
                keys.add("down " + keyCode);
            }

            @Override
            public void onKeyUp(int keyCode, KeyEvent event) {
                keys.add("up " + keyCode);
            }
        };

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // 24 is the value of KeyEvent.KEYCODE_VOLUME_UP, and the down event must arrive before the
        // up event.
        assertEquals(Arrays.asList("down 24", "up 24"), keys);
    }
}
