/*
 * Opens the details screen for one number using a CallModel built by hand. It checks the masked
 * number in the header and that the list holds only the call logged for that number, with its
 * follow-up. It then follows the add link and checks that the new-call form opens with the name
 * and the masked number filled in.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

public class FollowUpReportDetailsActivityTest extends AppTestCase {

    @Test
    public void listsTheNumbersCallsAndAddOpensTheFormMasked() {
        signIn("asha", "asha@123");
        String number = uniqueNumber();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // A follow-up date of tomorrow gives the listed row a text that can be predicted.
        logCall("Details", number, R.id.rdb_warm, tomorrow);
        // Only the name and number are set, so the screen has to fetch the calls for the number
        // itself.
        CallModel called = new CallModel();
        called.setName("Details");
        called.setNumber(number);
        FollowUpReportDetailsActivity details = open(FollowUpReportDetailsActivity.class, new Intent().putExtra("callmodel", called));
        assertEquals("Number: " + number.substring(0, 4) + "XXXXXX", ((TextView) details.findViewById(R.id.txtCallReportNubmer)).getText().toString());
        List<View> calls = listedCalls(details.findViewById(R.id.recyclerView));
        // The number is unique, so exactly one call is expected back.
        assertEquals(1, calls.size());
        assertEquals("YES /" + tomorrow, ((TextView) calls.get(0).findViewById(R.id.txtFollowup)).getText().toString());

        details.findViewById(R.id.txtAdd).performClick();
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(SaveNewCallDetailsActivity.class.getName(), add.getComponent().getClassName());
        // The intent from the add link is launched as a real activity so its fields can be read.
        SaveNewCallDetailsActivity form = open(SaveNewCallDetailsActivity.class, add);
        assertEquals("Details", ((EditText) form.findViewById(R.id.edt_client_name)).getText().toString());
        assertEquals(number.substring(0, 4) + "XXXXXX", ((EditText) form.findViewById(R.id.edt_phone_number)).getText().toString());
    }
}
