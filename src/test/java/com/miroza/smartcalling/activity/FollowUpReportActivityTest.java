/*
 * Checks the follow-up report table. It first loads today's follow-ups, then narrows to the rows
 * matching a number prefix typed into the search field. Row 0 is the header, and the last cell of
 * a data row opens the details screen with that row's CallModel. The second case stores a record
 * with a three-digit number straight on the server and checks that short numbers are still masked,
 * with XXXXXX added, in both the table and the details screen.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class FollowUpReportActivityTest extends AppTestCase {

    @Test
    public void listsTodaysFollowUpsAndOpensTheNumbersDetails() {
        signIn("asha", "asha@123");
        String number = uniqueNumber();
        // Only this call is due today; the second call is due three days out and must not be
        // listed.
        logCall("Follow " + number, number, R.id.rdb_hot, LocalDate.now().toString());
        logCall("Later " + number, uniqueNumber(), R.id.rdb_hot, LocalDate.now().plusDays(3).toString());
        FollowUpReportActivity report = open(FollowUpReportActivity.class, new Intent());
        TableLayout table = report.findViewById(R.id.tableLayout);
        // The default load has to finish before the filter is typed and submitted.
        waitFor("today's follow-ups", () -> table.getVisibility() == View.VISIBLE);
        ((EditText) report.findViewById(R.id.edtNumber)).setText(number.substring(0, 8));
        report.findViewById(R.id.btn_submit).performClick();
        waitFor("the filtered follow-ups", () -> table.getVisibility() == View.VISIBLE);

        List<List<String>> rows = rows(table);
        // Two rows are expected: the header and the single matching call.
        assertEquals(2, rows.size());
        // The columns read name, masked number, lead type, category and follow-up date; Site visit
        // is the first hot category in the session.
        assertEquals(Arrays.asList("Follow " + number, number.substring(0, 4) + "XXXXXX", "hot", "Site visit", LocalDate.now().toString()),
                rows.get(1).subList(0, 5));
        TableRow row = (TableRow) table.getChildAt(1);
        // The last cell of the row is the clickable one that opens the details screen.
        row.getChildAt(row.getChildCount() - 1).performClick();
        Intent details = shadowOf(report).getNextStartedActivity();
        assertEquals(FollowUpReportDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra carries the full, unmasked number even though the table shows it masked.
        assertEquals(number, ((CallModel) details.getSerializableExtra("callmodel")).getNumber());
    }

    @Test
    public void shortNumbersAreMaskedInTheReportAndDetails() throws Exception {
        signIn("asha", "asha@123");
        String name = "Service" + uniqueNumber();
        // The three-digit number 199 is stored directly on the server, so the form's length check
        // never applies to it.
        storeOnServer("101", name, "199", LocalDate.now().toString());
        FollowUpReportActivity report = open(FollowUpReportActivity.class, new Intent());
        TableLayout table = report.findViewById(R.id.tableLayout);
        waitFor("today's follow-ups", () -> table.getVisibility() == View.VISIBLE);
        List<List<String>> rows = rows(table);
        // Other follow-ups for today may already exist, so the row is found by its unique name.
        int row = indexOfRow(rows, name);
        // With only three digits, all of 199 stays visible and XXXXXX follows it.
        assertEquals("199XXXXXX", rows.get(row).get(1));

        TableRow tableRow = (TableRow) table.getChildAt(row);
        tableRow.getChildAt(tableRow.getChildCount() - 1).performClick();
        FollowUpReportDetailsActivity details = open(FollowUpReportDetailsActivity.class, shadowOf(report).getNextStartedActivity());
        assertEquals("Number: 199XXXXXX", ((TextView) details.findViewById(R.id.txtCallReportNubmer)).getText().toString());
    }
}
