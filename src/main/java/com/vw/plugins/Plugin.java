/*
 * Gives every plug-in a do-nothing implementation of PluginProxy's activity listener and registers
 * it when it is constructed. A subclass overrides only the events it needs.
 */
package com.vw.plugins;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Base of the plug-ins. Each one registers with PluginProxy when it is created, so that it hears
 * the activity's events; the overrides do nothing here.
 */
public class Plugin extends com.tordaria.supersensor.Plugin implements PluginProxy.ActivityListener {

    public Plugin(Activity c) {
        super(c);
        // Registration happens in the constructor and nothing here removes it, so every Plugin
        // created stays a listener. This is how the anonymous plug-in in ActivityEventsTest hears
        // keys without any further setup.
        PluginProxy.addListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
    }

}
