// Stand-in for the Unity engine's activity, which is not served: a plain Activity to extend.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, whereas Unity's activity creates and hosts the player view.
 */
public class UnityPlayerActivity extends Activity {
}
