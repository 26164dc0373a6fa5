/*
 * Shows a per-date call summary table for a chosen date range. On start, both date fields are
 * filled and a fetch runs at once if the network is up. The submit button reruns the fetch after
 * checking that both fields are non-empty. submit() hides and empties the table, then posts the
 * range and user id. On status 1 it rebuilds two header rows plus one row per returned record, or
 * it shows the no-record text when the array is empty.
 */
package com.miroza.smartcalling.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.SmartCallingApp;
import com.miroza.smartcalling.model.SummaryModel;
import com.miroza.smartcalling.util.TableHelper;
import com.miroza.smartcalling.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SummaryActivity";
    EditText edtFrom, edtToDate;
    Button btnSubmit;
    TableLayout mTableLayout;
    TableRow mTableHeaderRow;
    private TextView txtNoRecordFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        setUpToolBar();
        initViews();
        setListeners();
    }

    private void setUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setAppToolbar(toolbar,"");

    }

    private void initViews() {
        edtFrom = (EditText) findViewById(R.id.edtFromDate);
        edtToDate = (EditText) findViewById(R.id.edtToDate);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        mTableLayout = (TableLayout) findViewById(R.id.summaryTableLaout);
        mTableHeaderRow = (TableRow) findViewById(R.id.summaryTableHeader);
        txtNoRecordFound= (TextView) findViewById(R.id.txtNoRecordFound);
        // Both fields get the same Utils.getCurrentDate value, so the first request, sent below
        // without any tap, asks for a range whose start and end are equal.
        edtFrom.setText(Utils.getCurrentDate(""));
        edtToDate.setText(Utils.getCurrentDate(""));
        if (Utils.isNetworkAvailable(SummaryActivity.this)) {
            submit();
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Builds a two-row header. The first row comes from the layout and labels five columns. The
     * second row is built here with four blank cells, so Hot, Warm, Cold and Others fall in the
     * fifth to eighth columns, over the four lead counts in each data row.
     */
    private void setUpTableHeader() {
        TableRow row = new TableRow(this);
        row.setLayoutParams(TableHelper._oTableRowParamsMatch);
        row.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        TableHelper.createTableHeader(SummaryActivity.this, mTableHeaderRow, "Date");
        TableHelper.createTableHeader(SummaryActivity.this, mTableHeaderRow, "Total");
        TableHelper.createTableHeader(SummaryActivity.this, mTableHeaderRow, "Connect");
        TableHelper.createTableHeader(SummaryActivity.this, mTableHeaderRow, "Follow ups");
        TableHelper.createTableHeader(SummaryActivity.this, mTableHeaderRow, "Lead Type");
        TableHelper.createTableHeader(SummaryActivity.this, row, "");
        TableHelper.createTableHeader(SummaryActivity.this, row, "");
        TableHelper.createTableHeader(SummaryActivity.this, row, "");
        TableHelper.createTableHeader(SummaryActivity.this, row, "");
        TableHelper.createTableHeader(SummaryActivity.this, row, "Hot");
        TableHelper.createTableHeader(SummaryActivity.this, row, "Warm");
        TableHelper.createTableHeader(SummaryActivity.this, row, "Cold");
        TableHelper.createTableHeader(SummaryActivity.this, row, "Others");
        mTableLayout.addView(mTableHeaderRow);
        mTableLayout.addView(row);
    }

    private void setListeners() {
        edtFrom.setOnClickListener(this);
        edtToDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edtFromDate:
                showFromDatePicker();
                break;
            case R.id.edtToDate:
                showToDatePicker();
                break;
            case R.id.btn_submit:

                // An empty field shows a toast and sends nothing; the To date is only checked once
                // From is filled.
                if (TextUtils.isEmpty(edtFrom.getText().toString()) || edtFrom.getText().toString().length() <= 0) {
                    showToast("Please Select From date");
                } else if (TextUtils.isEmpty(edtToDate.getText().toString()) || edtToDate.getText().toString().length() <= 0) {
                    showToast("Please Select To date");
                } else {
                    if (Utils.isNetworkAvailable(SummaryActivity.this)) {
                        submit();
                    } else {
                        showNoConnectionDialog();
                    }
                }
                break;
        }

    }

    /**
     * Runs one summary request. The table is hidden and emptied before sending, so a failed or
     * empty result leaves no stale rows; only a non-empty array rebuilds it.
     */
    private void submit() {

        showProgressDialog(SummaryActivity.this, "Getting summary report");
        mTableLayout.setVisibility(View.GONE);
        // Header cells are cleared as well as table rows, since setUpTableHeader() appends five
        // labels to this same row each time; without this, a second submit would show ten.
        mTableHeaderRow.removeAllViews();
        mTableLayout.removeAllViews();

         StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://reports.example/api/callsummarydetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            // Only status 1 counts as success; otherwise the message value is
                            // shown if present, and failing that the raw response text is shown.
                            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                // The data value is read as a string and parsed by Gson into an
                                // array; if the key is absent, getString throws JSONException and
                                // the generic error dialog below is shown.
                                SummaryModel[] summaryModels = gson.fromJson(jsonObject.getString("data"), SummaryModel[].class);
                                if(summaryModels!=null && summaryModels.length>0)
                                {
                                    // Header rows are added before the data rows because addView
                                    // appends in order.
                                    setUpTableHeader();
                                    setUpSummaryReport(summaryModels);
                                    mTableLayout.setVisibility(View.VISIBLE);
                                    txtNoRecordFound.setVisibility(View.GONE);
                                }
                                else {
                                    mTableLayout.setVisibility(View.GONE);
                                    txtNoRecordFound.setVisibility(View.VISIBLE);
                                }

                                Log.v(TAG, "" + summaryModels);
                            }
                            else if (jsonObject.has("message")) {
                                showMessageDialog(SummaryActivity.this, jsonObject.getString("message"));
                            }
                            else {
                                showMessageDialog(SummaryActivity.this, response);
                            }
                            Log.d(TAG, response.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessageDialog(SummaryActivity.this, getString(R.string.generic_exception));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                error.printStackTrace();
                closeProgressDialog();
                Toast.makeText(SummaryActivity.this,
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("fromdate", edtFrom.getText().toString().trim());
                params.put("todate", edtToDate.getText().toString().trim());
                params.put("userid", ""+SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid());
                return params;
            }
        };
        // Adding request to request queue
        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }

    /**
     * Appends one row per record in array order, eight cells each: date, total, connected and
     * follow up, then hot, warm, cold and lost lead counts under the Hot, Warm, Cold and Others
     * sub-headings.
     */
    private void setUpSummaryReport(SummaryModel[] summaryModels) {
        for (SummaryModel summaryModel : summaryModels) {
            TableRow row = new TableRow(this);
            row.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            row.setLayoutParams(TableHelper._oTableRowParamsMatch);
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getDate());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getTotal());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getConnected());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getFollow_up());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getHot_lead());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getWarm_lead());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getCold_lead());
            TableHelper.createColumn(SummaryActivity.this, row, summaryModel.getLost_lead());

            mTableLayout.addView(row);


        }
    }

    /**
     * Opens a date dialog preset to today in the default time zone, not to the field's current
     * text, and writes the choice into the From field as year-month-day.
     */
    public void showFromDatePicker() {

        try {

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog datePicker = new DatePickerDialog(SummaryActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    String year1 = String.valueOf(selectedYear);
                    // Picker months start at zero, so one is added; month and day are padded to
                    // two digits, e.g. selectedMonth 8 gives "9" then "09", while day 12 stays
                    // "12".
                    String month1 = String.valueOf(selectedMonth + 1);
                    String day1 = String.valueOf(selectedDay);
                    edtFrom.setText(year1 + "-" + (month1.length() == 2 ? month1 : ("0" + month1)) + "-" + (day1.length() == 2 ? day1 : ("0" + day1)));

                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            // The back key cannot dismiss the dialog; it closes through its own buttons.
            datePicker.setCancelable(false);

            datePicker.show();

        } catch (Exception e) {

            // A failure building or showing the dialog is only logged, and the field keeps its old
            // text.
            e.printStackTrace();

        }
    }

    /**
     * Works like showFromDatePicker() but writes into the To field, so a change to the date format
     * must be made in both.
     */
    public void showToDatePicker() {

        try {

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog datePicker = new DatePickerDialog(SummaryActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    String year1 = String.valueOf(selectedYear);
                    String month1 = String.valueOf(selectedMonth + 1);
                    String day1 = String.valueOf(selectedDay);
                    edtToDate.setText(year1 + "-" + (month1.length() == 2 ? month1 : ("0" + month1)) + "-" + (day1.length() == 2 ? day1 : ("0" + day1)));

                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));

            datePicker.setCancelable(false);

            datePicker.show();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
