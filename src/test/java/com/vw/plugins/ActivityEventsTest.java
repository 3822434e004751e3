package com.vw.plugins;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.vw.plugins.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityEventsTest {

    @Test
    public void newIntentAndPauseReachThePlugin() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Launcher launcher = new Launcher(controller.get());
        assertEquals("", launcher.getNewIntentData());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://level/2")));
        assertEquals("game://level/2", launcher.getNewIntentData());

        controller.pause();
        assertEquals("", launcher.getNewIntentData());
    }
}
