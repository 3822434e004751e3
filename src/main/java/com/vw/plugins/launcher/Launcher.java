package com.vw.plugins.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.vw.plugins.Plugin;
import com.vw.plugins.intent.IntentCreator;

import java.util.List;

/**
 * Public methods here log failures and return false, null or "" instead of throwing. getAppName is
 * the only exception.
 */
public class Launcher extends Plugin {

    /**
     * Latest intent from onNewIntent. It is cleared in onPause, so it only holds one received
     * since the last pause.
     */
    private Intent newIntent;

    public Launcher(@NonNull Activity context) {
        super(context);
    }

    /**
     * Launches the app
     *
     * @param packageName package name of the app to launch
     * @return true if app has started, else false
     */
    public boolean launch(String packageName) {
        // Counts as installed only if the package has a launch intent. An installed app without a
        // launcher activity returns false.
        if (!hasAppInstalled(packageName)) return false;

        try {
            Intent launchIntent = getLaunchIntent(packageName);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    /**
     * Takes the user to the play store for install instructions
     *
     * @param packageName package name of the app to install
     */
    public boolean install(String packageName) {
        try {
            // Empty extras and -1 flags, so the store intent carries only the action and data.
            launchIntent("market://details?id=" + packageName, Intent.ACTION_VIEW, new String[0], new String[0], -1);
            return true;
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    /**
     * Takes the user to the play store to search the specified query
     *
     * @param query search query
     */
    public void search(String query) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // query is appended as given, so it must already be URL-encoded. A raw '&' or '#'
            // would change the Uri.
            Uri uri = Uri.parse("market://search?q=" + query);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Checks if the specified application exists on the phone
     *
     * @param packageName The package name of the application
     */
    public boolean hasAppInstalled(String packageName) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    @Nullable
    private Intent getLaunchIntent(String packageName) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * Returns the package names of the apps that are available to perform the operation.
     * Only activities matching PackageManager.MATCH_DEFAULT_ONLY are returned.
     *
     * @param action       The intent action.
     * @param type         the MIME type of the intent
     * @param extraKeys    Set the extraKeys if you want to send any data. You can use any value the
     *                     action is using or send custom data. If you are using file paths make the
     *                     key as 'output' or 'android.intent.extra.STREAM' so that it will treated as files.
     * @param extraValues  Set the extra values respectively with the extraKeys. The order and size of
     *                     extraValues and extraKeys are important.
     * @param intentFlags  FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                     FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                     FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                     FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                     FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     *
     * @return packagenames of the application that can perform certain operation.
     */
    @Nullable
    public String[] queryIntentActivities(String action, String type, String[] extraKeys, String[] extraValues, int intentFlags) {

        try {
            // Empty data so that no Uri is set on the intent
            Intent intent = IntentCreator.create("", action, type, extraKeys, extraValues, intentFlags);

            // MATCH_DEFAULT_ONLY keeps only activities that an implicit startActivity with this
            // intent could reach.
            List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // An empty match list gives an empty array. null only means an exception was caught.
            String[] packageNames = new String[pkgAppsList.size()];
            int i = 0;
            // One entry per matching activity, so a package with two matching activities appears
            // twice.
            for (ResolveInfo info : pkgAppsList) packageNames[i++] = info.activityInfo.packageName;

            return packageNames;
        } catch (Exception e) {
            logException(e);
        }

        return null;
    }

    /**
     * Returns the application name from package name
     *
     * @param packageName The application package name for which we have to get application name.
     * @return The name of the application that it refers to.
     */
    @Nullable
    public String getAppName(String packageName) {
        // Only NameNotFoundException is caught here. Any other exception reaches the caller.
        try {
            // For checking whether app is available on phone
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);

            // getting application name from package name
            return context.getPackageManager().getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            logException(e);
            return null;
        }
    }

    /**
     * Get the data of the intent with which app was launched.
     *
     * @return data The data sent to the app with which it was launched.
     * An empty string if no data was sent.
     */
    public String getIntentData() {
        String data = "";

        try {
            // This stays the launch intent. onNewIntent does not replace what getIntent() returns,
            // so newer data comes from getNewIntentData.
            Intent intent = context.getIntent();
            Uri uri = intent.getData();

            // A launch without data makes getData() null. The resulting exception is logged and ""
            // is returned.
            data = uri.toString();
        } catch (Exception e) {
            logException(e);
        }

        return data;
    }

    /**
     * Get the data from a new intent which was received by onNewIntent. You must call
     * 'getIntentData' if a new intent was not received
     *
     * @return The data sent to the app using the latest intent that was sent to the app using onNewIntent.
     * An empty string if no data was sent.
     */
    public String getNewIntentData() {
        String data = "";

        try {
            // Null before any onNewIntent, and again after every onPause.
            if (newIntent == null) return data;

            Uri uri = newIntent.getData();

            // A new intent without data makes uri null. That path is logged and returns "".
            data = uri.toString();
        } catch (Exception e) {
            logException(e);
        }

        return data;
    }

    /**
     * Launches the app with supplied data.
     *
     * @param action      The intent action.
     * @param extraKeys   Set the extraKeys if you want to send any data. You can use any value the
     *                    action is using or send custom data. If you are using file paths make the
     *                    key as 'output' or 'android.intent.extra.STREAM' so that it will treated as files.
     * @param extraValues Set the extra values respectively with the extraKeys. The order and size of
     *                    extraValues and extraKeys are important.
     * @param flags       FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                    FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                    FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                    FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                    FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     * @return true if intent was launched successfully, else false
     */
    public boolean launchIntent(String action, String[] extraKeys, String[] extraValues, int flags) {
        // false means startActivity threw, for example when no activity handles the intent.
        try {
            Intent intent = IntentCreator.create(action, extraKeys, extraValues, flags);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            logException(e);
        }

        return false;
    }

    /**
     * Launches the app with supplied data.
     *
     * @param data        Data to be passed with an Intent.
     * @param action      Set the action to be performed. You can use common actions used by
     *                    android.
     * @param extraKeys   Set the extraKeys if you want to send any data. You can use any value the
     *                    action is using or send custom data. If you are using file paths make the
     *                    key as 'output' or 'android.intent.extra.STREAM' so that it will treated as files.
     * @param extraValues Set the extra values respectively with the extraKeys. The order and size of
     *                    extraValues and extraKeys are important.
     * @param flags       FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                    FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                    FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                    FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                    FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     * @return true if Intent was launched successfully, else false
     */
    public boolean launchIntent(String data, String action, String[] extraKeys, String[] extraValues, int flags) {
        try {
            Intent intent = IntentCreator.create(data, action, extraKeys, extraValues, flags);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            logException(e);
        }

        return false;
    }

    /**
     * Launches the app with supplied data.
     *
     * @param data        Data to be passed with an Intent.
     * @param action      Set the action to be performed. You can use common actions used by
     *                    android.
     * @param type        Set a MIME type so that relevant apps can launch it. e.g. image/jpeg.
     * @param extraKeys   Set the extraKeys if you want to send any data. You can use any value the
     *                    action is using or send custom data. If you are using file paths make the
     *                    key as 'output' or 'android.intent.extra.STREAM' so that it will treated as files.
     * @param extraValues Set the extra values respectively with the extraKeys. The order and size of
     *                    extraValues and extraKeys are important.
     * @param flags       FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                    FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                    FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                    FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                    FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     * @return true if Intent was launched successfully, else false
     */
    public boolean launchIntent(String data, String action, String type, String[] extraKeys, String[] extraValues, int flags) {
        try {
            Intent intent = IntentCreator.create(data, action, type, extraKeys, extraValues, flags);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            logException(e);
        }

        return false;
    }

    /**
     * Launches an intent chooser to choose the application to perform the action.
     *
     * @param chooserTitle The title of the chooser.
     * @param action       The intent action.
     * @param type         Set a MIME type so that relevant apps can launch it. e.g. image/jpeg.
     * @param extraKeys    Set the extraKeys if you want to send any data. You can use any value the
     *                     action is using or send custom data. If you are using file paths make the
     *                     key as 'output' or 'android.intent.extra.STREAM' so that it will treated
     *                     as files.
     * @param extraValues  Set the extra values respectively with the extraKeys. The order and size of
     *                     extraValues and extraKeys are important.
     * @param flags        FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                     FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                     FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                     FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                     FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     * @return true or false depending upon successful launch of the intent chooser.
     */
    public boolean launchChooser(String chooserTitle, String action, String type,
                                 String[] extraKeys, String[] extraValues, int flags) {
        try {
            Intent intent = IntentCreator.createChooser(chooserTitle, action, type, extraKeys, extraValues, flags);
            // The chooser wrapper is started. Flags and extras apply to the inner intent.
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            logException(e);
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here keeps an old new-intent's data from being read again after a later resume.
        newIntent = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept for getNewIntentData until the next onPause.
        newIntent = intent;
    }

}
