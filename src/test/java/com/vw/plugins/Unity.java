/*
 * Lets tests act as the game. listen names a plug-in's listener by calling its private
 * setListenerName reflectively with a fresh name. messages filters the UnityPlayer log tag for the
 * lines addressed to that name, so two plug-ins in one test get separate message lists.
 */
package com.vw.plugins;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Does what the game does through JNI for the tests and the example: names the listening game
 * object of a plug-in, and reads what reached it through the UnityPlayer stand-in.
 */
public class Unity {

    /**
     * Static and never reset, so names keep counting up across tests in the same run: GameObject1,
     * GameObject2, and so on.
     */
    private static int objects;

    /** Sets a new game object's name as listener of the plug-in, and returns that name. */
    public static String listen(com.tordaria.supersensor.Plugin plugin) throws Exception {
        String gameObject = "GameObject" + ++objects;
        // getDeclaredMethod finds the method even though it is not public, but only if it is
        // declared on that exact class. setAccessible lifts the access check.
        Method setListenerName = com.tordaria.supersensor.Plugin.class.getDeclaredMethod("setListenerName", String.class);
        setListenerName.setAccessible(true);
        setListenerName.invoke(plugin, gameObject);
        return gameObject;
    }

    /** What reached the game object, each as "method(message)". */
    public static List<String> messages(String gameObject) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // The trailing dot keeps GameObject1 from matching GameObject10's lines. Stripping the
            // name and the dot turns GameObject1.OnClick(-1) into OnClick(-1).
            if (item.msg.startsWith(gameObject + ".")) {
                messages.add(item.msg.substring(gameObject.length() + 1));
            }
        }
        return messages;
    }
}
