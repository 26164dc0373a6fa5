/*
 * Signs in, opens the report picker and checks that each of its four choices starts
 * CallReportActivity2 with the matching reportType extra.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;

import org.junit.Test;

public class CallReportActivity1Test extends AppTestCase {

    @Test
    public void eachChoiceOpensTheReportOfItsKind() {
        signIn("asha", "asha@123");
        CallReportActivity1 picker = open(CallReportActivity1.class, new Intent());
        int[] choices = {R.id.txtDailyReport, R.id.txtWeeklyReport, R.id.txtMonthlyReport, R.id.txtCustomReport};
        String[] kinds = {"daily", "weekly", "monthly", "custom"};
        for (int i = 0; i < choices.length; i++) {
            picker.findViewById(choices[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // sees only the intent its own click started.
            Intent report = shadowOf(picker).getNextStartedActivity();
            assertEquals(CallReportActivity2.class.getName(), report.getComponent().getClassName());
            assertEquals(kinds[i], report.getStringExtra("reportType"));
        }
    }
}
