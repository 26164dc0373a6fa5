/*
 * Checks the summary table for the signed-in user. Today's counts load on their own. Logging a
 * cold call with a follow-up today adds one each to total, connect, follow-ups and cold. A date
 * range three years back shows the no-record text and hides the table.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class SummaryActivityTest extends AppTestCase {

    @Test
    public void countsTodayAtOnceAndSaysWhenARangeHasNoRecord() {
        signIn("ravi", "ravi@123");
        SummaryActivity summary = open(SummaryActivity.class, new Intent());
        TableLayout table = summary.findViewById(R.id.summaryTableLaout);
        View noRecord = summary.findViewById(R.id.txtNoRecordFound);
        waitFor("today's summary", () -> table.getVisibility() == View.VISIBLE || noRecord.getVisibility() == View.VISIBLE);
        // Counts from earlier runs may already exist, so the current today row is saved (or a zero
        // row if the table is empty), and only the change is checked.
        List<String> before = table.getVisibility() == View.VISIBLE ? rows(table).get(2) : Arrays.asList("", "0", "0", "0", "0", "0", "0", "0");

        logCall("Summed", uniqueNumber(), R.id.rdb_cold, LocalDate.now().toString());
        summary.findViewById(R.id.btn_submit).performClick();
        waitFor("the new summary", () -> table.getVisibility() == View.VISIBLE);
        List<List<String>> rows = rows(table);
        assertEquals(Arrays.asList("Date", "Total", "Connect", "Follow ups", "Lead Type"), rows.get(0));
        // Row 1 holds the sub-headers under Lead Type, with the first four cells left blank.
        assertEquals(Arrays.asList("", "", "", "", "Hot", "Warm", "Cold", "Others"), rows.get(1));
        assertEquals(3, rows.size());
        // Expected change per column: the date is skipped, then total, connect, follow-ups, hot,
        // warm, cold and others; among lead types only cold goes up, by one.
        int[] grew = {0, 1, 1, 1, 0, 0, 1, 0};
        assertEquals(LocalDate.now().toString(), rows.get(2).get(0));
        // Column 0 holds the date, so the loop starts at column 1.
        for (int column = 1; column < grew.length; column++) {
            assertEquals(Integer.parseInt(before.get(column)) + grew[column], Integer.parseInt(rows.get(2).get(column)));
        }

        pickDate(summary.findViewById(R.id.edtFromDate), LocalDate.now().minusYears(3));
        pickDate(summary.findViewById(R.id.edtToDate), LocalDate.now().minusYears(3));
        summary.findViewById(R.id.btn_submit).performClick();
        waitFor("the empty summary", () -> noRecord.getVisibility() == View.VISIBLE);
        // The extra idle lets pending UI work run before the test checks that the table is GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, table.getVisibility());
    }
}
