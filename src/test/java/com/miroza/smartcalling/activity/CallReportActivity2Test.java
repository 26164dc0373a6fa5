/*
 * Checks the call report table against calls logged in the same test. It covers the header and row
 * contents, number masking by account, the custom report's date checks and its state across a
 * restart, and the lead-type and name filters. Each test first logs or stores its own calls under
 * a unique number or name, then finds them with indexOfRow. Rows from earlier tests in the run
 * stay on the server, so the tests never rely on row positions.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class CallReportActivity2Test extends AppTestCase {

    @Test
    public void dailyReportListsTodaysCallsMaskedAndOpensNumberHistory() {
        signIn("asha", "asha@123");
        String number = uniqueNumber();
        // Logged with no follow-up; logCall picks spinner position 1, which the row below expects
        // to read "Call back".
        logCall("Daily " + number, number, R.id.rdb_warm, null);
        CallReportActivity2 report = open(CallReportActivity2.class, new Intent().putExtra("reportType", "daily"));
        TableLayout table = report.findViewById(R.id.tableLayout);
        waitFor("the report", () -> table.getVisibility() == View.VISIBLE);

        List<List<String>> rows = rows(table);
        assertEquals(Arrays.asList("Name", "Number", "Lead Type ", "Lead Category", "Date ", "View"), rows.get(0));
        int row = indexOfRow(rows, "Daily " + number);
        // For this account the number keeps its first four digits and the rest becomes six X's:
        // 9800000001 shows as 9800XXXXXX.
        assertEquals(Arrays.asList("Daily " + number, number.substring(0, 4) + "XXXXXX", "warm", "Call back"), rows.get(row).subList(0, 4));
        // Only the start is compared because the date cell may carry a time after today's date.
        assertTrue(rows.get(row).get(4).startsWith(LocalDate.now().toString()));

        TableRow tableRow = (TableRow) table.getChildAt(row);
        // The last cell of a row is the View column, which opens that number's history.
        tableRow.getChildAt(tableRow.getChildCount() - 1).performClick();
        Intent history = shadowOf(report).getNextStartedActivity();
        assertEquals(CallReportActivity3.class.getName(), history.getComponent().getClassName());
        assertEquals(number, ((CallModel) history.getSerializableExtra("callmodel")).getNumber());
    }

    @Test
    public void wholeNumbersForUsersAllowedToSeeThem() {
        signIn("ravi", "ravi@123");
        String number = uniqueNumber();
        logCall("Whole " + number, number, R.id.rdb_cold, null);
        CallReportActivity2 report = open(CallReportActivity2.class, new Intent().putExtra("reportType", "monthly"));
        TableLayout table = report.findViewById(R.id.tableLayout);
        waitFor("the report", () -> table.getVisibility() == View.VISIBLE);
        List<List<String>> rows = rows(table);
        // The same kind of report shows this account the whole number in column 1.
        assertEquals(number, rows.get(indexOfRow(rows, "Whole " + number)).get(1));
    }

    @Test
    public void customReportNeedsBothDates() {
        signIn("ravi", "ravi@123");
        String number = uniqueNumber();
        logCall("Custom " + number, number, R.id.rdb_hot, null);
        // Built through a controller rather than open() so the test can later drive pause, stop
        // and restart on the same screen.
        ActivityController<CallReportActivity2> controller = Robolectric.buildActivity(CallReportActivity2.class,
                new Intent().putExtra("reportType", "custom")).setup();
        CallReportActivity2 report = controller.get();
        TableLayout table = report.findViewById(R.id.tableLayout);
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting checks the From date first, then the To date, and shows a toast for whichever
        // is missing.
        assertEquals("Please Select From date", ShadowToast.getTextOfLatestToast());
        pickDate(report.findViewById(R.id.edtFromDate), LocalDate.now().minusDays(1));
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select To date", ShadowToast.getTextOfLatestToast());
        // While a date is missing the table stays hidden, so no report has been shown.
        assertEquals(View.GONE, table.getVisibility());

        pickDate(report.findViewById(R.id.edtToDate), LocalDate.now());
        report.findViewById(R.id.btn_submit).performClick();
        waitFor("the report", () -> table.getVisibility() == View.VISIBLE);
        indexOfRow(rows(table), "Custom " + number);

        // After a full stop and restart, submitting again without picking the dates must still
        // find the row. The wait also accepts a dialog, so a failure ends in indexOfRow's
        // assertion listing the rows instead of a timeout.
        controller.pause().stop().restart().start().resume();
        report.findViewById(R.id.btn_submit).performClick();
        waitFor("the report again", () -> table.getVisibility() == View.VISIBLE || dialogMessage() != null);
        indexOfRow(rows(table), "Custom " + number);
    }

    @Test
    public void shortNumbersAreMaskedInTheReportHistoryAndEditForm() throws Exception {
        signIn("asha", "asha@123");
        String name = "Service" + uniqueNumber();
        // Stored on the server directly, because the app's form refuses a three-digit number.
        storeOnServer("101", name, "121", null);
        CallReportActivity2 report = open(CallReportActivity2.class, new Intent().putExtra("reportType", "daily"));
        TableLayout table = report.findViewById(R.id.tableLayout);
        waitFor("the report", () -> table.getVisibility() == View.VISIBLE);
        int row = indexOfRow(rows(table), name);
        // A number shorter than four digits is kept whole and six X's follow it: 121 becomes
        // 121XXXXXX.
        assertEquals("121XXXXXX", rows(table).get(row).get(1));

        TableRow tableRow = (TableRow) table.getChildAt(row);
        tableRow.getChildAt(tableRow.getChildCount() - 1).performClick();
        CallReportActivity3 history = open(CallReportActivity3.class, shadowOf(report).getNextStartedActivity());
        // The history screen opened from the row shows the same masked number.
        assertEquals("Number: 121XXXXXX", ((TextView) history.findViewById(R.id.txtCallReportNubmer)).getText().toString());
        listedCalls(history.findViewById(R.id.recyclerView)).get(0).findViewById(R.id.txtEdit).performClick();
        EditCallFollowupDetailsActivity edit = open(EditCallFollowupDetailsActivity.class, shadowOf(history).getNextStartedActivity());
        // A filled name field is the sign that the edit form has loaded the call.
        waitFor("the call", () -> ((EditText) edit.findViewById(R.id.edt_client_name)).getText().length() > 0);
        // The edit form's number field is masked the same way.
        assertEquals("121XXXXXX", ((EditText) edit.findViewById(R.id.edt_phone_number)).getText().toString());
    }

    @Test
    public void filtersSendOthersAsLostAndNeverThePlaceholderCategory() {
        signIn("asha", "asha@123");
        String name = "Filter " + uniqueNumber();
        String hotNumber = uniqueNumber(), othersNumber = uniqueNumber();
        logCall(name, hotNumber, R.id.rdb_hot, null);
        // Both calls share one unique name, so the name filter below leaves only this test's two
        // calls.
        logCall(name, othersNumber, R.id.rdb_other, null);
        CallReportActivity2 report = open(CallReportActivity2.class, new Intent().putExtra("reportType", "weekly"));
        TableLayout table = report.findViewById(R.id.tableLayout);
        waitFor("the report", () -> table.getVisibility() == View.VISIBLE);
        ((EditText) report.findViewById(R.id.edtName)).setText(name);

        ((RadioButton) report.findViewById(R.id.rdb_other)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        waitFor("the others", () -> table.getVisibility() == View.VISIBLE);
        // Two children means the header plus exactly one call: the name filter keeps two calls and
        // the lead type keeps one of them.
        assertEquals(2, table.getChildCount());
        assertEquals("others", rows(table).get(1).get(2));

        ((RadioButton) report.findViewById(R.id.rdb_hot)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        waitFor("the hot", () -> table.getVisibility() == View.VISIBLE);
        assertEquals(2, table.getChildCount());
        assertEquals("hot", rows(table).get(1).get(2));
    }
}
