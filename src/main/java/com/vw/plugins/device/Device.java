package com.vw.plugins.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.vw.plugins.Plugin;

public class Device extends Plugin {

    public Device(@NonNull Activity context) {
        super(context);
    }

    /**
     * Get package name
     *
     * @return Returns the complete package name of the application.
     */
    @Nullable
    public String getPackageName() {
        try {
            // Any failure is logged and reported as null instead of being thrown to the caller.
            return context.getApplicationContext().getPackageName();
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * Gets the screen orientation
     *
     * @return Returns one of the following values:
     * Surface.ROTATION_0 == 0,
     * Surface.ROTATION_90 == 1,
     * Surface.ROTATION_180 == 2,
     * Surface.ROTATION_270 == 3
     */
    public int getDefaultDisplayRotation() {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return windowManager.getDefaultDisplay().getRotation();
        } catch (Exception e) {
            logException(e);
        }
        // -1 lies outside the Surface.ROTATION_* range 0..3, so callers can tell a failed lookup
        // from a real rotation.
        return -1;
    }

    /**
     * Gets the orientation of current configuration
     *
     * @return Returns one of the following values:
     * Configuration.ORIENTATION_SQUARE (3),
     * Configuration.ORIENTATION_UNDEFINED (0),
     * Configuration.ORIENTATION_PORTRAIT (1),
     * Configuration.ORIENTATION_LANDSCAPE (2)
     */
    public int getConfigurationOrientation() {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            return configuration.orientation;
        } catch (Exception e) {
            logException(e);
        }
        // -1 is none of the Configuration.ORIENTATION_* values 0..3, so it marks a failed lookup.
        return -1;
    }

}
