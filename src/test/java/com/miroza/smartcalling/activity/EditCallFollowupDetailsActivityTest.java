/*
 * Drives the edit-follow-up screen in a signed-in session. A call is logged and opened from the
 * edit link on its history row. The screen must show the number masked and the right radio buttons
 * checked, refuse an empty description, then save a new description with a follow-up date, which
 * the history row then shows. A second case opens the screen offline with an empty CallModel, so
 * the lead-type radio has to fill the category spinner without any loaded call.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Test;

import java.time.LocalDate;

public class EditCallFollowupDetailsActivityTest extends AppTestCase {

    @Test
    public void loadsTheCallRefusesEmptyDescriptionAndSavesAChange() {
        signIn("asha", "asha@123");
        String number = uniqueNumber();
        logCall("Editable", number, R.id.rdb_warm, null);
        historyOf(number).get(0).findViewById(R.id.txtEdit).performClick();
        // The edit link starts the activity from the application context, so the intent is read
        // from the app shadow and not from an activity.
        EditCallFollowupDetailsActivity edit = open(EditCallFollowupDetailsActivity.class, shadowOf(app).getNextStartedActivity());
        // The fields fill in asynchronously, so the test polls until the client name is non-empty
        // before reading any of them.
        waitFor("the call", () -> ((EditText) edit.findViewById(R.id.edt_client_name)).getText().length() > 0);
        // Only the first four digits stay visible, so a number such as 9812345678 reads as
        // 9812XXXXXX.
        assertEquals(number.substring(0, 4) + "XXXXXX", ((EditText) edit.findViewById(R.id.edt_phone_number)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rdb_warm)).isChecked());
        // The call was logged with a null follow-up date, so the No follow-up radio is expected to
        // be checked.
        assertTrue(((RadioButton) edit.findViewById(R.id.rdb_fno)).isChecked());

        EditText description = edit.findViewById(R.id.edt_description);
        description.setText("");
        edit.findViewById(R.id.btn_submit).performClick();
        // This error comes from validation, so no update dialog appears at this step.
        assertEquals("Enter Description", description.getError().toString());

        description.setText("Wants a site visit on Sunday");
        ((RadioButton) edit.findViewById(R.id.rdb_fyes)).setChecked(true);
        // Two days ahead keeps the picked follow-up date in the future.
        pickDate(edit.findViewById(R.id.edt_date), LocalDate.now().plusDays(2));
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor("the update answer", () -> dialogMessage() != null);
        assertEquals("Call details updated successfully", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());

        View saved = historyOf(number).get(0);
        assertEquals("Wants a site visit on Sunday", ((TextView) saved.findViewById(R.id.txtDescription)).getText().toString());
        // The follow-up cell reads YES, then a space and a slash, then the ISO date text from
        // LocalDate.toString.
        assertEquals("YES /" + LocalDate.now().plusDays(2), ((TextView) saved.findViewById(R.id.txtFollowup)).getText().toString());
    }

    @Test
    public void leadTypeCanBePickedBeforeTheCallLoads() {
        signIn("asha", "asha@123");
        // Offline, the category entries can only come from the stored session and not from a
        // fetched call.
        setOnline(false);
        CallModel call = new CallModel();
        EditCallFollowupDetailsActivity edit = open(EditCallFollowupDetailsActivity.class, new Intent().putExtra("callmodel", call));
        ((RadioButton) edit.findViewById(R.id.rdb_cold)).setChecked(true);
        // The first cold category is expected at spinner position 1, after the entry that sits at
        // position 0.
        assertEquals(SharedPrefConst.getInstance(app).getUserData().getCategories().getCold()[0],
                ((Spinner) edit.findViewById(R.id.spnLeadCategory)).getItemAtPosition(1));
    }
}
