/*
 * Relays an activity's events to PluginProxy's static methods, which pass them to the plug-ins
 * registered with it. Events that PluginProxy has no counterpart for are accepted and dropped.
 * Zero-parameter events such as pause and resume share one reflective call by name instead of
 * having one method each.
 */
package com.vw.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Hands the activity's calls on to PluginProxy's static method of the same name, where it has
 * one; the others do nothing.
 */
public class ActivityProxyObjectHelper {

    /**
     * The activity is not kept, because nothing here needs it.
     */
    public ActivityProxyObjectHelper(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginProxy.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        PluginProxy.onNewIntent(intent);
    }

    /**
     * Calls PluginProxy's public static method of that name without parameters, e.g. "onPause";
     * a name that PluginProxy has no method for, such as "onStart", does nothing.
     */
    public void invokeZeroParameterMethod(String methodName) {
        try {
            // getMethod matches only public methods, and only ones with no parameters, so an
            // overload that takes arguments is never picked. The null receiver relies on the
            // matched method being static.
            PluginProxy.class.getMethod(methodName).invoke(null);
        } catch (NoSuchMethodException e) {
            // PluginProxy has no such event.
        } catch (ReflectiveOperationException e) {
            // Access failures are rethrown unchecked, and so is an exception thrown inside the
            // PluginProxy method, which arrives wrapped as InvocationTargetException. The activity
            // callback therefore fails instead of quietly skipping the listeners.
            throw new RuntimeException(e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        PluginProxy.onKeyDown(keyCode, event);
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        PluginProxy.onKeyUp(keyCode, event);
    }

    public void onTrimMemory(int level) {
    }

}
