/*
 * Walks through the new-call form opened with call_history "0", which starts empty. Each submit
 * follows a single fix, which shows the order of the checks: client name, phone length, lead type,
 * lead category, date when follow-up is Yes, then description. A full save shows a success dialog,
 * its positive button finishes the form, and the history for the number then holds exactly the
 * saved call. The second case taps the right end of the phone field and expects a direct call
 * intent.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SaveNewCallDetailsActivityTest extends AppTestCase {

    @Test
    public void dialerFormRefusesEachMissingFieldThenSaves() {
        signIn("asha", "asha@123");
        SaveNewCallDetailsActivity form = open(SaveNewCallDetailsActivity.class, new Intent().putExtra("call_history", "0"));
        EditText name = form.findViewById(R.id.edt_client_name), phone = form.findViewById(R.id.edt_phone_number);
        EditText date = form.findViewById(R.id.edt_date), description = form.findViewById(R.id.edt_description);
        View submit = form.findViewById(R.id.btn_submit);
        // Joining the two texts checks in one assertion that both fields start empty.
        assertEquals("", name.getText().toString() + phone.getText());

        submit.performClick();
        assertEquals("Enter client name", name.getError().toString());
        name.setText("Kiran");
        // Five digits is too short and brings up the phone validation string.
        phone.setText("98765");
        submit.performClick();
        assertEquals(form.getString(R.string.phone_validarion_error), phone.getError().toString());
        String number = uniqueNumber();
        phone.setText(number);
        submit.performClick();
        // Lead type and lead category errors appear as toasts, while text fields show inline
        // errors.
        assertEquals("Please Select Lead Type", ShadowToast.getTextOfLatestToast());
        ((RadioButton) form.findViewById(R.id.rdb_cold)).setChecked(true);
        submit.performClick();
        assertEquals("Please Select Lead Category", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spnLeadCategory)).setSelection(1);
        ((RadioButton) form.findViewById(R.id.rdb_fyes)).setChecked(true);
        submit.performClick();
        // Choosing Yes makes the date required; switching back to No lets submit move on to the
        // description check.
        assertEquals("Enter date", date.getError().toString());
        ((RadioButton) form.findViewById(R.id.rdb_fno)).setChecked(true);
        submit.performClick();
        assertEquals("Enter Description", description.getError().toString());

        description.setText("Asked for the price list");
        submit.performClick();
        waitFor("the save answer", () -> dialogMessage() != null);
        assertEquals("Call details saved successfully", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());

        List<View> calls = historyOf(number);
        assertEquals(1, calls.size());
        assertEquals("Not interested now", ((TextView) calls.get(0).findViewById(R.id.txrLeadCategory)).getText().toString());
        assertEquals("Asked for the price list", ((TextView) calls.get(0).findViewById(R.id.txtDescription)).getText().toString());
    }

    @Test
    public void phoneIconCallsTheNumber() {
        signIn("ravi", "ravi@123");
        SaveNewCallDetailsActivity form = open(SaveNewCallDetailsActivity.class, new Intent().putExtra("call_history", "0"));
        EditText phone = form.findViewById(R.id.edt_phone_number);
        phone.setText("9812345678");
        // Measuring and laying out the field at 400 by 80 pixels gives it bounds, so the touch
        // coordinates fall inside it.
        phone.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        phone.layout(0, 0, 400, 80);
        long now = SystemClock.uptimeMillis();
        // x = 390 is ten pixels from the right edge of the 400-pixel field, where the phone icon
        // is tapped; y = 40 is half the height.
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 390, 40, 0));
        // Both a down and an up event are sent so the field receives a complete tap.
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 390, 40, 0));
        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is dialled exactly as typed, without masking.
        assertEquals("tel:9812345678", call.getDataString());
    }
}
