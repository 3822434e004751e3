/*
 * Drives Dialog's alert and list dialogs through their real AlertDialog widgets and checks the
 * callback messages each tap produces. Every tap is followed by idling the main looper, so the
 * click's work runs before the log is read. Button taps report DialogInterface's button ids, a
 * cancel reports 9999, and list rows report their index and checked state.
 */
package com.vw.plugins.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.vw.plugins.Unity;
import com.vw.plugins.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * A fresh dialog and game object name for each test. setUp sets both callbacks, so click
     * messages and item messages land in one ordered list.
     */
    private Dialog dialog;
    private String gameObject;

    @Before
    public void setUp() throws Exception {
        dialog = new Dialog(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        gameObject = Unity.listen(dialog);
        dialog.setClickCallback("OnClick");
        dialog.setMultiChoiceCallback("OnItem");
    }

    /**
     * getLatestDialog returns the most recently shown dialog, so each show call must come before
     * this lookup.
     */
    private static AlertDialog shown() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapItem(AlertDialog alert, int position) {
        ListView list = alert.getListView();
        // performItemClick needs a row view, so the adapter builds one for that position; the
        // position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertButtonsSendTheirIdsAndCancelSends9999() {
        // Three-button overload. The positive button reports BUTTON_POSITIVE, which is -1; neutral
        // reports -3 and negative reports -2.
        dialog.showAlert("Title", "Message", "Yes", "Later", "No", true);
        tap(shown().getButton(DialogInterface.BUTTON_POSITIVE));
        dialog.showAlert("Title", "Message", "Yes", "Later", "No", true);
        tap(shown().getButton(DialogInterface.BUTTON_NEUTRAL));
        dialog.showAlert("Title", "Message", "Yes", "No", true);
        tap(shown().getButton(DialogInterface.BUTTON_NEGATIVE));
        // A one-button alert that is cancelled instead of tapped. The cancel reports 9999, a value
        // outside the button ids.
        dialog.showAlert("Title", "Message", "OK", true);
        shown().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("OnClick(-1)", "OnClick(-3)", "OnClick(-2)", "OnClick(9999)"),
                Unity.messages(gameObject));
    }

    @Test
    public void listItemsSendIndexAndCheckedState() {
        // Item 1 starts checked and item 2 unchecked, so tapping each one toggles it: (1,false),
        // then (2,true).
        dialog.showMultiChoiceList("Pick", new String[]{"a", "b", "c"}, new boolean[]{false, true, false}, "OK", "Cancel", true);
        tapItem(shown(), 1);
        tapItem(shown(), 2);
        tap(shown().getButton(DialogInterface.BUTTON_POSITIVE));
        // A plain list has no checked state, yet the tapped row is still reported through the same
        // item callback, with true.
        dialog.showList("Pick", new String[]{"a", "b", "c"}, true);
        tapItem(shown(), 2);

        assertEquals(Arrays.asList("OnItem(1,false)", "OnItem(2,true)", "OnClick(-1)", "OnItem(2,true)"),
                Unity.messages(gameObject));
    }

    @Test
    public void nonCancelableChoiceListHasNoNegativeButton() {
        dialog.showSingleChoiceList("Pick", new String[]{"a", "b"}, 0, "OK", "Cancel", false);
        // With cancelable false the negative button is hidden, so the cancelable flag also decides
        // whether Cancel is offered.
        assertEquals(View.GONE, shown().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.showSingleChoiceList("Pick", new String[]{"a", "b"}, 0, "OK", "Cancel", true);
        assertEquals(View.VISIBLE, shown().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
