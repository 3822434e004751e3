/*
 * Extends Unity's player activity so that each lifecycle, state, configuration, focus, key and
 * memory callback is passed on to an ActivityProxyObjectHelper created in onCreate. Most callbacks
 * run the superclass first and then the helper, while onSaveInstanceState, onKeyDown and onKeyUp
 * call the helper first. Simple lifecycle events are forwarded by name through
 * invokeZeroParameterMethod rather than through a dedicated helper method.
 */
package com.vw.plugins;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {

    /**
     * Set once in onCreate and used by every later callback; it stays null if the helper
     * constructor throws.
     */
    private ActivityProxyObjectHelper _proxyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            _proxyHelper = new ActivityProxyObjectHelper(this);
            _proxyHelper.onCreate(savedInstanceState);
        }
        catch (Exception e) {
            // A creation failure is logged at info level and does not stop the activity from
            // starting.
            Log.i("ProxyActivity", "Failed to create proxyHelper: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // pass the results along to the proxy helper
        _proxyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this new one instead of
        // the launch intent.
        setIntent(intent);

        _proxyHelper.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each zero-argument lifecycle method passes its own name, after the superclass has
        // handled the event.
        _proxyHelper.invokeZeroParameterMethod("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        _proxyHelper.invokeZeroParameterMethod("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        _proxyHelper.invokeZeroParameterMethod("onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        _proxyHelper.invokeZeroParameterMethod("onRestart");
    }

    @Override
    public void onPause() {
        super.onPause();

        _proxyHelper.invokeZeroParameterMethod("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        _proxyHelper.invokeZeroParameterMethod("onResume");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        _proxyHelper.invokeZeroParameterMethod("onBackPressed");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The helper sees the bundle before the superclass saves its own state into it.
        _proxyHelper.onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        _proxyHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _proxyHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        _proxyHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The helper is notified first, but no value from it is used; whether the key counts as
        // handled comes only from the superclass.
        _proxyHelper.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        _proxyHelper.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        _proxyHelper.onTrimMemory(level);
    }

}
