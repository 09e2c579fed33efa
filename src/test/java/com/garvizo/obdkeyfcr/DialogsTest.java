/*
 * Exercises three small screens that return a result: ListSelectionByIndex, KW2000OptionsDlg and
 * LookUpCodeDlg. Each is built fresh under Robolectric and driven through its widgets with clicks
 * and typed text. The test then reads the result code and result Intent that a calling activity
 * would receive. No state is shared between helpers or tests.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The small dialog screens, used as a user does, with the result read back as the caller gets it. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    private ListSelectionByIndex ChooseRow(int nListOption, int nRow)
    {
        // The "ListOption" extra picks the list. With 0, the chosen row comes back as its index.
        // With 1, the module list is shown and the chosen row comes back as the module's address.
        Intent intent = new Intent().putExtra("ListOption", nListOption);
        ListSelectionByIndex activity = Robolectric.buildActivity(ListSelectionByIndex.class, intent).setup().get();
        ListView lv = activity.getListView();
        // The row's own view is clicked, so the choice goes through whatever click handling the
        // screen puts on its rows. OK is pressed only afterwards, to return that choice.
        lv.getAdapter().getView(nRow, null, lv).performClick();
        activity.findViewById(R.id.buttonchkok).performClick();
        return activity;
    }

    @Test
    public void listSelectionReturnsRowOrModuleAddress()
    {
        ListSelectionByIndex protocols = ChooseRow(0, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(protocols).getResultCode());
        assertEquals(2, shadowOf(protocols).getResultIntent().getIntExtra("UserChoseIndex", -1));

        // "Airbags:$:15" is row 25 of the module list; its address 0x15 comes back
        ListSelectionByIndex modules = ChooseRow(1, 25);
        // 0x15 is 21 in decimal, so the extra carries the module's address rather than its row
        // number 25.
        assertEquals(21, shadowOf(modules).getResultIntent().getIntExtra("UserChoseIndex", -1));
    }

    private KW2000OptionsDlg EnterAddresses(String strAddr1, String strAddr2)
    {
        KW2000OptionsDlg activity = Robolectric.buildActivity(KW2000OptionsDlg.class).setup().get();
        ((EditText) activity.findViewById(R.id.kw2000_addr1)).setText(strAddr1);
        ((EditText) activity.findViewById(R.id.kw2000_addr2)).setText(strAddr2);
        activity.findViewById(R.id.kw2_ok).performClick();
        return activity;
    }

    @Test
    public void kw2000OptionsReturnAddressesOrHintsOrCancel()
    {
        // Lower-case hex typed by the user comes back upper-cased.
        Intent result = shadowOf(EnterAddresses("1a", "f1")).getResultIntent();
        assertEquals("1A", result.getStringExtra("UserAddr1"));
        assertEquals("F1", result.getStringExtra("UserAddr2"));

        // An empty field and a blank field each fall back to a fixed value, 11 and 10, instead of
        // being rejected.
        result = shadowOf(EnterAddresses("", " ")).getResultIntent();
        assertEquals("11", result.getStringExtra("UserAddr1"));
        assertEquals("10", result.getStringExtra("UserAddr2"));

        // A one-character address makes the screen cancel and finish rather than return addresses.
        KW2000OptionsDlg shortAddress = EnterAddresses("1", "10");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shortAddress).getResultCode());
        assertEquals(true, shortAddress.isFinishing());
    }

    private LookUpCodeDlg LookUp(String strCode)
    {
        LookUpCodeDlg activity = Robolectric.buildActivity(LookUpCodeDlg.class).setup().get();
        // The code is typed into an AlertDialog rather than a layout, so the latest dialog is
        // fetched and its custom view is taken as the EditText.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(strCode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling is posted, so the main looper must run before the result
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void lookUpCodeReturnsUpperCaseOrCancels()
    {
        // Surrounding spaces are trimmed and the code is upper-cased before it is returned.
        LookUpCodeDlg activity = LookUp(" p0123 ");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("P0123", shadowOf(activity).getResultIntent().getStringExtra("UserFaultCode"));

        // A code this short is refused: the screen cancels and finishes.
        activity = LookUp("p0");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}
