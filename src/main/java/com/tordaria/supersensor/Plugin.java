package com.tordaria.supersensor;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Base for native plugins that report to Unity. Every message goes to the game object named by
 * listenerName.
 */
public class Plugin {

    private static final String TAG = "Unity";

    /**
     * Empty until setListenerName is called.
     */
    private String listenerName = "";
    protected Activity context;

    /**
     * @param c Android Activity
     */
    public Plugin(Activity c) {
        context = c;
    }

    /**
     * @return the context
     */
    public Activity getContext() {
        return context;
    }

    /**
     * Set Unity3D gameobject name to receive messages.
     *
     * @param listener
     */
    protected void setListenerName(String listener) {
        listenerName = listener;
    }

    /**
     * Send message to Unity3D.
     *
     * @param methodName Method name
     * @param args       Values to send
     */
    protected void sendMessage(String methodName, float[] args) {
        // Joins the values with commas and adds no trailing comma. For example, {1.5f, -2.0f,
        // 0.25f} is sent as "1.5,-2.0,0.25", and an empty array is sent as "".
        String stringifiedArray = "";
        for (int i = 0; i < args.length; i++) {
            stringifiedArray += args[i];
            if (i + 1 < args.length) {
                stringifiedArray += ",";
            }
        }
        sendMessage(methodName, stringifiedArray);
    }

    /**
     * Send message to Unity3D.
     *
     * @param methodName Method name
     * @param message    Value to send
     */
    protected void sendMessage(String methodName, String message) {
        UnityPlayer.UnitySendMessage(listenerName, methodName, message);
    }

    /**
     * Get listener name.
     */
    protected String getListenerName() {
        return listenerName;
    }

    /**
     * Log exception message and print stack trace in adb.
     *
     * @param ex Catched exception
     */
    protected void logException(Exception ex) {
        // The message is logged under the "Unity" tag and the stack trace is printed to stderr.
        logError(ex.getMessage());
        ex.printStackTrace();
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

}
