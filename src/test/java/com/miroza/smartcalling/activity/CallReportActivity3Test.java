/*
 * Opens the history screen for one number after logging two calls to it. It checks the masked
 * header, then the listed calls and their lead type and follow-up cells. Last it checks the two
 * exits: the row's edit link starts EditCallFollowupDetailsActivity with that call, and the add
 * link starts SaveNewCallDetailsActivity in "addcall" mode with the number.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Test;

import java.util.List;

public class CallReportActivity3Test extends AppTestCase {

    @Test
    public void showsTheNumbersCallsAndOpensEditAndAdd() {
        signIn("asha", "asha@123");
        String number = uniqueNumber();
        logCall("History", number, R.id.rdb_hot, null);
        // Two calls with the same number and different lead types, so each row can be told apart
        // by its lead type.
        logCall("History", number, R.id.rdb_cold, null);
        CallModel called = new CallModel();
        called.setName("History");
        called.setNumber(number);
        CallReportActivity3 history = open(CallReportActivity3.class, new Intent().putExtra("callmodel", called));
        assertEquals("Name: History", ((TextView) history.findViewById(R.id.txtCallReportName)).getText().toString());
        // The number is shown with its first four digits kept and six X's after them.
        assertEquals("Number: " + number.substring(0, 4) + "XXXXXX", ((TextView) history.findViewById(R.id.txtCallReportNubmer)).getText().toString());

        List<View> calls = listedCalls(history.findViewById(R.id.recyclerView));
        assertEquals(2, calls.size());
        // The test expects the cold call, logged second, in row 0. It was logged without a
        // follow-up, so its follow-up cell reads NO.
        assertEquals("cold", ((TextView) calls.get(0).findViewById(R.id.txtLeadType)).getText().toString());
        assertEquals("NO", ((TextView) calls.get(0).findViewById(R.id.txtFollowup)).getText().toString());

        calls.get(1).findViewById(R.id.txtEdit).performClick();
        Intent edit = shadowOf(history).getNextStartedActivity();
        assertEquals(EditCallFollowupDetailsActivity.class.getName(), edit.getComponent().getClassName());
        // Row 1 is the first, hot call, and its edit link passes that call in the callmodel extra.
        assertEquals("hot", ((CallModel) edit.getSerializableExtra("callmodel")).getLead_type());

        history.findViewById(R.id.txtAdd).performClick();
        Intent add = shadowOf(history).getNextStartedActivity();
        assertEquals(SaveNewCallDetailsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("addcall", add.getStringExtra("type"));
        // The add link carries a CallModel holding the same number, so the new call is logged
        // against it.
        assertEquals(number, ((CallModel) add.getSerializableExtra("callmodel")).getNumber());
    }
}
