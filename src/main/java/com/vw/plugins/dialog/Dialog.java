package com.vw.plugins.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.vw.plugins.Plugin;

public class Dialog extends Plugin {

    /**
     * Both callback names are read when a listener fires, not when a dialog is built, so changing
     * them also redirects dialogs already on screen.
     */
    private String clickCallback;
    private String multiChoiceCallback;

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // id is the DialogInterface button constant sent as text: "-1" positive, "-2"
            // negative, "-3" neutral.
            sendMessage(clickCallback, "" + id);
        }
    };

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancellation goes to the click callback as "9999", which differs from every button
            // id that clickListener sends.
            sendMessage(clickCallback, "9999");
        }
    };

    private DialogInterface.OnClickListener singleChoiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Plain list taps and single-choice selections reuse the multi-choice callback in
            // "index,true" form, e.g. "2,true", so one receiver can parse all list events.
            sendMessage(multiChoiceCallback, id + "," + true);
        }
    };

    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id, boolean isChecked) {
            // For example, unchecking item 0 sends "0,false".
            sendMessage(multiChoiceCallback, id + "," + isChecked);
        }
    };

    public Dialog(@NonNull Activity context) {
        super(context);
    }

    /**
     * Where to call the interface methods of the alert dialogs on click.
     * @param callbackName Name of the interface method to call.
     */
    public void setClickCallback(@Nullable String callbackName) {
        this.clickCallback = callbackName;
    }

    /**
     * Where to call the interface methods of the list dialogs on item click.
     * @param callbackName Name of the interface method to call.
     */
    public void setMultiChoiceCallback(@Nullable String callbackName) {
        this.multiChoiceCallback = callbackName;
    }

    /**
     * List dialogs use this builder without a message, because AlertDialog shows a message in
     * place of the item list.
     */
    private AlertDialog.Builder getDialog(String title, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // When false, the back key and outside touches do not cancel, so cancelListener does not
        // fire from them.
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);
        builder.setTitle(title);

        return builder;
    }

    private AlertDialog.Builder getDialog(String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);
        builder.setMessage(message).setTitle(title);

        return builder;
    }

    /**
     * Create alert dialog.
     *
     * @param title          The title of the dialog.
     * @param message        The message of the dialog.
     * @param positiveButton The text of the positive button.
     * @param cancelable     If true, the dialog is going to listen for cancellation.
     */
    public void showAlert(String title, String message, String positiveButton,
                          boolean cancelable) {
        AlertDialog.Builder builder = getDialog(title, message, cancelable);

        builder.setPositiveButton(positiveButton, clickListener);

        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    /**
     * Create alert dialog.
     *
     * @param title         The title of the dialog.
     * @param message       The message of the dialog.
     * @param posButtonText The text of the positive button.
     * @param negButtonText The text of the negative button.
     * @param cancelable    If true, the dialog is going to listen for cancellation.
     */
    public void showAlert(String title, String message, String posButtonText,
                          String negButtonText, boolean cancelable) {
        AlertDialog.Builder builder = getDialog(title, message, cancelable);

        builder.setPositiveButton(posButtonText, clickListener);
        builder.setNegativeButton(negButtonText, clickListener);

        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    /**
     * Create alert dialog.
     *
     * @param title           The title of the dialog.
     * @param message         The message of the dialog.
     * @param posButtonText   The text of the positive button.
     * @param neutButtonText  The text of the neutral button.
     * @param negButtonText   The text of the negative button.
     * @param cancelable      If true, the dialog is going to listen for cancellation.
     */
    public void showAlert(String title, String message, String posButtonText, String neutButtonText,
                          String negButtonText, boolean cancelable) {

        AlertDialog.Builder builder = getDialog(title, message, cancelable);

        builder.setPositiveButton(posButtonText, clickListener);
        builder.setNeutralButton(neutButtonText, clickListener);
        builder.setNegativeButton(negButtonText, clickListener);

        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    /**
     * Create a dialog with list.
     *
     * @param title     The title of the list.
     * @param items     The list of items.
     * @param cancelable  If true, the dialog is going to listen for cancellation.
     */
    public void showList(String title, String[] items, boolean cancelable) {
        AlertDialog.Builder builder = getDialog(title, cancelable);

        // A plain item list closes on the first tap, so only the tapped index is reported.
        builder.setItems(items, singleChoiceListener);

        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    /**
     * Create a dialog with list.
     *
     * @param title              The title of the list.
     * @param items              The list of items.
     * @param defaultCheckedItem The id of the first selected item.
     * @param posButtonText      The text of the positive button.
     * @param negButtonText      The text of the negative button.
     * @param cancelable         If true, the dialog is going to listen for cancellation.
     */
    public void showSingleChoiceList(String title, String[] items, int defaultCheckedItem,
                                     String posButtonText, String negButtonText, boolean cancelable) {

        AlertDialog.Builder builder = getDialog(title, cancelable);

        // Single-choice rows do not close the dialog; each selection is reported, and the choice
        // is confirmed through the positive button on the click callback.
        builder.setSingleChoiceItems(items, defaultCheckedItem, singleChoiceListener);

        builder.setPositiveButton(posButtonText, clickListener);

        // A non-cancelable choice dialog gets no negative button and can only be closed with the
        // positive button.
        if (cancelable) {
            builder.setNegativeButton(negButtonText, clickListener);
        }

        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    /**
     * Create a dialog with list.
     *
     * @param title           The title of the list.
     * @param items           The list of items.
     * @param defaultChecked  The id of currently selected items.
     * @param posButtonText   The text of the positive button.
     * @param negButtonText   The text of the negative button.
     * @param cancelable      If true, the dialog is going to listen for cancellation.
     */
    public void showMultiChoiceList(String title, String[] items, boolean[] defaultChecked,
                                    String posButtonText, String negButtonText, boolean cancelable) {

        AlertDialog.Builder builder = getDialog(title, cancelable);

        // defaultChecked holds the starting checked state of each entry in items, in the same
        // order.
        builder.setMultiChoiceItems(items, defaultChecked, multiChoiceListener);

        builder.setPositiveButton(posButtonText, clickListener);

        if (cancelable) {
            builder.setNegativeButton(negButtonText, clickListener);
        }

        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }

    /**
     * Shows the dialog without dropping the activity's system UI state, such as hidden bars.
     */
    private void showDialog(AlertDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The window is made unfocusable before show(), so that showing it does not take focus
            // and reset the activity's system UI.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            // This runs after show(), once the decor view exists. It copies the activity's system
            // UI visibility flags onto the dialog.
            dialog.getWindow().getDecorView().setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility());
            // Focus is restored last, so the buttons and list can take input again.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.show();
        }
    }
}
