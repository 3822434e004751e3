package com.vw.plugins.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Static factory methods that only build intents. Starting them is left to the caller.
 */
public class IntentCreator {

    /**
     * Create an Intent
     *
     * @param action     Set the action to be performed.
     * @param extraKeys  Set the extraKeys if you want to send any data. You can use any value the
     *                   action is using or send custom data. If you are using file paths make the
     *                   key as 'output' or 'android.intent.extra.STREAM' so that it will treated as files.
     * @param extraValues Set the extra values respectively with the extraKeys. The order and size of
     *                    extraValues and extraKeys are important.
     * @param flags       FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                    FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                    FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                    FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                    FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     * @return The intent object.
     */
    public static Intent create(String action, String[] extraKeys, String[] extraValues, int flags) {
        Intent intent = new Intent(action);

        processExtras(intent, extraKeys, extraValues);

        // A negative value, as callers pass -1, adds no flags. Flags are combined by OR, e.g.
        // 268435456 | 32768 = 268468224.
        if (flags >= 0) intent.addFlags(flags);

        return intent;
    }

    /**
     * Create an Intent
     *
     * @param uriData     Data to be passed with the Intent.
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
     * @return The intent object.
     */
    public static Intent create(Uri uriData, String action, String type,
                                String[] extraKeys, String[] extraValues, int flags) {
        Intent intent = new Intent(action, uriData);
        intent.setDataAndType(uriData, type);

        processExtras(intent, extraKeys, extraValues);

        if (flags >= 0) intent.addFlags(flags);

        return intent;
    }

    /**
     * Create an Intent
     *
     * @param data        Data to be passed with an Intent. This is the string representation of
     *                    Uri. If you are using file paths or content provider start the string with
     *                    'file://' or 'content://' respectively so that your file will be interpreted
     *                    as Uri.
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
     * @return The intent object.
     */
    public static Intent create(String data, String action, String[] extraKeys, String[] extraValues, int flags) {

        Intent intent = new Intent(action);

        // Here an empty data string is still parsed and set. Only the typed overload below skips
        // it.
        intent.setData(Uri.parse(data));

        processExtras(intent, extraKeys, extraValues);

        if (flags >= 0) intent.addFlags(flags);

        return intent;
    }

    /**
     * Create an Intent
     *
     * @param data        Data to be passed with an Intent. This is the string representation of
     *                    Uri. If you are using file paths or content provider start the string with
     *                    'file://' or 'content://' respectively so that your file will be interpreted
     *                    as Uri.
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
     * @return The intent object.
     */
    public static Intent create(String data, String action, String type, String[] extraKeys, String[] extraValues, int flags) {

        Intent intent = new Intent(action);

        // Null or empty data skips Uri parsing. Launcher.queryIntentActivities passes "" for this
        // reason. setType alone would clear the data, so both are set together.
        if (data != null && !data.isEmpty()) intent.setDataAndType(Uri.parse(data), type);
        else intent.setType(type);

        processExtras(intent, extraKeys, extraValues);

        if (flags >= 0) intent.addFlags(flags);

        return intent;
    }

    /**
     * Returns the intent chooser to choose which application to use for the action
     *
     * @param chooserTitle The title of the chooser dialog
     * @param action       Set the action to be performed. You can use common actions used by
     *                     android.
     * @param type         Set a MIME type so that only relevant apps will come up in the
     *                     choices to launch it. e.g. image/jpeg.
     * @param extraKeys    Set the extraKeys if you want to send any data. You can use any value the
     *                     action is using or send custom data.
     *                     If you are using file paths make the  key as 'output' or
     *                     'android.intent.extra.STREAM' so that it will treated as files.
     * @param extraValues  Set the extra values respectively with the extraKeys. The order and size of
     *                     extraValues and extraKeys are important.
     * @param flags        FLAG_ACTIVITY_NEW_TASK = 268435456,
     *                     FLAG_ACTIVITY_NO_HISTORY = 1073741824,
     *                     FLAG_ACTIVITY_MULTIPLE_TASK = 134217728,
     *                     FLAG_ACTIVITY_CLEAR_TASK = 32768,
     *                     FLAG_ACTIVITY_REORDER_TO_FRONT = 131072;
     * @return The intent object.
     */
    public static Intent createChooser(String chooserTitle, String action, String type,
                                       String[] extraKeys, String[] extraValues, int flags) {

        Intent intent = new Intent(action);
        intent.setType(type);

        processExtras(intent, extraKeys, extraValues);

        if (flags >= 0) intent.addFlags(flags);

        // Extras and flags sit on the inner intent, not on the chooser wrapper that is returned.
        return Intent.createChooser(intent, chooserTitle);
    }

    /**
     * Pairs keys with values by index. Entries past the shorter array are ignored, e.g. 3 keys and
     * 2 values set 2 extras. Null arrays throw, so callers pass new String[0] for none. A repeated
     * key keeps its last value.
     */
    private static void processExtras(Intent intent, String[] extraKeys, String[] extraValues) {
        int length = Math.min(extraKeys.length, extraValues.length);

        for (int i = 0; i < length; i++) {
            // A null key throws NullPointerException in this string switch.
            switch (extraKeys[i]) {
                case "android.intent.extra.ALLOW_MULTIPLE":
                    // Only "true", in any letter case, gives true. Any other text, including null,
                    // gives false.
                    intent.putExtra(extraKeys[i], Boolean.parseBoolean(extraValues[i]));
                    break;

                case "output":
                case "android.intent.extra.STREAM":
                    intent.putExtra(extraKeys[i], Uri.fromFile(new File(extraValues[i])));
                    break;

                default:
                    // All other keys go in as String extras, so numbers arrive as text.
                    intent.putExtra(extraKeys[i], extraValues[i]);
                    break;
            }
        }
    }
}
