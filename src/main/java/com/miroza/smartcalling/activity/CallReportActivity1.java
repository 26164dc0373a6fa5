package com.miroza.smartcalling.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.miroza.smartcalling.R;

/**
 * Report picker with four text options, each of which opens CallReportActivity2 to show a
 * different report period.
 */
public class CallReportActivity1 extends BaseActivity {


    TextView txtDailyReport, txtWeeklyReport, txtMonthlyReport, txtCustomReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_report1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setAppToolbar(toolbar, "");

        // Views must be looked up before setListeners runs, otherwise the listener calls would hit
        // null fields.
        initViews();
        setListeners();
    }

    private void initViews() {
        txtDailyReport = (TextView) findViewById(R.id.txtDailyReport);
        txtWeeklyReport = (TextView) findViewById(R.id.txtWeeklyReport);
        txtMonthlyReport = (TextView) findViewById(R.id.txtMonthlyReport);
        txtCustomReport = (TextView) findViewById(R.id.txtCustomReport);

    }

    private void setListeners() {

        txtDailyReport.setOnClickListener(mOnClickListener);
        txtWeeklyReport.setOnClickListener(mOnClickListener);
        txtMonthlyReport.setOnClickListener(mOnClickListener);
        txtCustomReport.setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One listener serves all four options and tells them apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every option opens the same screen; only the "reportType" extra (daily, weekly,
            // monthly or custom) differs.
            final Intent intentNext = new Intent(CallReportActivity1.this, CallReportActivity2.class);
            switch (v.getId()) {
                case R.id.txtDailyReport:
                    intentNext.putExtra("reportType", "daily");
                    break;

                case R.id.txtWeeklyReport:
                    intentNext.putExtra("reportType", "weekly");
                    break;

                case R.id.txtMonthlyReport:
                    intentNext.putExtra("reportType", "monthly");
                    break;

                case R.id.txtCustomReport:
                    intentNext.putExtra("reportType", "custom");
                    break;
            }
            // A view id not in the switch would start the screen with no "reportType" extra.
            startActivity(intentNext);

        }
    };
}
