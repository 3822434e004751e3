/*
 * Fans out activity callbacks to every registered ActivityListener through a static, process-wide
 * list. addListener appends to the list, and each static on... method walks it in insertion order
 * and calls the matching listener method with the same arguments.
 */
package com.vw.plugins;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class PluginProxy {

    public interface ActivityListener {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPause();

        void onResume();

        void onNewIntent(Intent intent);

        void onKeyDown(int keyCode, KeyEvent event);

        void onKeyUp(int keyCode, KeyEvent event);

    }

    /**
     * Shared across all callers and never shrinks. Duplicates are kept, so a listener added twice
     * is called twice, and null entries are stored but skipped during dispatch.
     */
    private static List<ActivityListener> listeners = new ArrayList<ActivityListener>();

    public static void addListener(ActivityListener newListener) {
        listeners.add(newListener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adding a listener from inside a callback changes the list during this loop, which makes
        // the ArrayList iterator throw ConcurrentModificationException.
        for (ActivityListener l : listeners) {
            if (l == null) {
                continue;
            }
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onPause() {
        for (ActivityListener l : listeners) {
            if (l == null) {
                continue;
            }
            l.onPause();
        }

    }

    public static void onResume() {
        for (ActivityListener l : listeners) {
            if (l == null) {
                continue;
            }
            l.onResume();
        }

    }

    public static void onNewIntent(Intent intent) {
        for (ActivityListener l : listeners) {
            if (l == null) {
                continue;
            }
            l.onNewIntent(intent);
        }
    }

    public static void onKeyDown(int keyCode, KeyEvent event) {
        for (ActivityListener l : listeners) {
            if (l == null) {
                continue;
            }
            l.onKeyDown(keyCode, event);
        }
    }

    public static void onKeyUp(int keyCode, KeyEvent event) {
        for (ActivityListener l : listeners) {
            if (l == null) {
                continue;
            }
            l.onKeyUp(keyCode, event);
        }
    }

}
