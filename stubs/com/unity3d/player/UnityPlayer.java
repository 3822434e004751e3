// Stand-in for the Unity engine, which is not served: it only logs what a plug-in sends to the
// game, so that a run or a test can read what reached it.
package com.unity3d.player;

import android.util.Log;

/**
 * Unlike Unity, the named GameObject method is never invoked.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
