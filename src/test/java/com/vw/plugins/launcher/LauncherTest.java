/*
 * Exercises Launcher against Robolectric's package manager and activity shadow. A helper installs
 * packages and their intent filters, and every launch is read back with getNextStartedActivity
 * instead of starting anything. The tests cover finding, launching and naming installed apps,
 * store links, intents with data, type, extras and flags, and a chooser wrapper. They also cover
 * the false result when nothing handles an intent, which packages match an intent, and reading the
 * data of the intent the activity was started with.
 */
package com.vw.plugins.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.vw.plugins.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private UnityPlayerActivity activity;
    private ShadowActivity shadowActivity;
    private Launcher launcher;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        launcher = new Launcher(activity);
    }

    /**
     * Installs a package with a label and one activity that answers the given action with the
     * DEFAULT and LAUNCHER categories, plus a MIME type when one is given. Returns the component
     * so the test can compare it with what Launcher starts.
     */
    private ComponentName addActivity(String packageName, String action, String type) throws Exception {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // This label is what getAppName is expected to return, as "Label of" followed by the
        // package name.
        info.applicationInfo.nonLocalizedLabel = "Label of " + packageName;
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The activity is added to the package manager before a filter is attached to it.
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A null type leaves the filter matching intents that have no type, as ACTION_MAIN
        // launches do.
        if (type != null) filter.addDataType(type);
        packageManager.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void installedAppsAreFoundLaunchedAndNamed() throws Exception {
        ComponentName game = addActivity("com.example.game", Intent.ACTION_MAIN, null);

        assertTrue(launcher.hasAppInstalled("com.example.game"));
        // The started intent must name the component installed above.
        assertTrue(launcher.launch("com.example.game"));
        assertEquals(game, shadowActivity.getNextStartedActivity().getComponent());
        assertEquals("Label of com.example.game", launcher.getAppName("com.example.game"));

        assertFalse(launcher.hasAppInstalled("com.example.none"));
        // An unknown package makes launch return false and start nothing, so the next started
        // activity is null. getAppName returns null, not an empty string.
        assertFalse(launcher.launch("com.example.none"));
        assertNull(shadowActivity.getNextStartedActivity());
        assertNull(launcher.getAppName("com.example.none"));
    }

    @Test
    public void installAndSearchOpenTheStore() {
        assertTrue(launcher.install("com.example.game"));
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowActivity.getNextStartedActivity().getData());
        // The search is checked only through the intent it starts: VIEW with a market search Uri
        // for the query.
        launcher.search("puzzle");
        Intent search = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals(Uri.parse("market://search?q=puzzle"), search.getData());
    }

    @Test
    public void launchIntentKeepsDataTypeExtrasAndFlags() {
        // The path given for EXTRA_STREAM comes back as a file Uri while "7" stays a string.
        // FLAG_ACTIVITY_NEW_TASK is passed through unchanged.
        assertTrue(launcher.launchIntent("file:///sdcard/a.jpg", Intent.ACTION_VIEW, "image/jpeg",
                new String[]{"android.intent.extra.STREAM", "note"}, new String[]{"/sdcard/b.jpg", "7"},
                Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(Uri.parse("file:///sdcard/a.jpg"), intent.getData());
        assertEquals("image/jpeg", intent.getType());
        assertEquals(Uri.parse("file:///sdcard/b.jpg"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("7", intent.getStringExtra("note"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // The chooser wraps the built intent as EXTRA_INTENT, so the type and extras are read from
        // the inner intent, not from the chooser.
        assertTrue(launcher.launchChooser("Share", Intent.ACTION_SEND, "text/plain",
                new String[]{Intent.EXTRA_TEXT}, new String[]{"hi"}, -1));
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", inner.getType());
        assertEquals("hi", inner.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void launchIntentIsFalseWhenNothingHandlesIt() {
        // checkActivities makes the shadow throw ActivityNotFoundException for intents that
        // nothing resolves. Without it both starts would succeed and both asserts would fail.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The action-only overload first, then the overload that takes data before the action.
        assertFalse(launcher.launchIntent("com.example.NOTHING", new String[0], new String[0], -1));
        assertFalse(launcher.launchIntent("nothing://x", "com.example.NOTHING", new String[0], new String[0], -1));
    }

    @Test
    public void queryIntentActivitiesNamesTheHandlers() throws Exception {
        addActivity("com.example.viewer", Intent.ACTION_SEND, "image/*");
        addActivity("com.example.notes", Intent.ACTION_SEND, "text/plain");

        assertArrayEquals(new String[]{"com.example.viewer"},
                launcher.queryIntentActivities(Intent.ACTION_SEND, "image/png", new String[0], new String[0], -1));
    }

    @Test
    public void getIntentDataReadsTheLaunchIntent() {
        // The activity was built without a launch intent that carries data, so the data reads as
        // an empty string rather than null.
        assertEquals("", launcher.getIntentData());

        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite/42"));
        // A second activity is built with a VIEW intent, and a new Launcher on it reads that
        // intent's data as a string.
        UnityPlayerActivity launched = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        assertEquals("game://invite/42", new Launcher(launched).getIntentData());
    }
}
