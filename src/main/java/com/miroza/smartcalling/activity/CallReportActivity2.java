/*
 * Shows a call report as a table for a daily, weekly, monthly or custom date range, filtered by
 * optional name, number, lead type and lead category. The report type comes from the launching
 * intent. For the fixed types, onResume derives the date range and posts a search; a custom report
 * waits until both dates are picked and Submit is pressed. search sends the range and filters to
 * the call-report endpoint through the app's Volley queue. On a non-empty result it rebuilds the
 * header and one row per CallModel, and each row's arrow opens CallReportActivity3 with that row's
 * model.
 */
package com.miroza.smartcalling.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.miroza.smartcalling.model.CallModel;
import com.miroza.smartcalling.model.UserModel;
import com.miroza.smartcalling.util.TableHelper;
import com.miroza.smartcalling.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CallReportActivity2 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CallReportActivity2";

    /**
     * Set once from the "reportType" extra and compared case-insensitively with "weekly", "daily",
     * "monthly" and "custom"; getReport handles any value other than the first three like custom,
     * reading the range from the date fields.
     */
    String reportType = "";
    /**
     * The range sent as fromdate and todate. getReport overwrites it on every resume, and the date
     * pickers write it as year-month-day with a two-digit month and day.
     */
    String fromDate, toDate;
    EditText edtFrom, edtTo, edtName, edtNumber;
    RadioGroup radioGroupLeadType;
    Button btnSubmit;
    TableLayout mTableLayout;
    TableRow mTableHeaderRow;
    private TextView txtNoRecordFound;
    /**
     * Holds the spinner's last selection, which may be the placeholder; getParams sends it only
     * when the spinner position is above 0.
     */
    private String leadCategoty = "";
    Spinner spnLeadCategory;

    /**
     * One list per lead type, each holding the "Select any one Category" placeholder at position 0
     * followed by that type's categories from the stored user data.
     */
    List<String> othersLeadCategories;
    List<String> coldLeadCategories;
    List<String> warmLeadCategories;
    List<String> hotLeadCategories;
    /**
     * Points at whichever of the four lists matches the checked radio button; the hot list is used
     * until a button is checked.
     */
    List<String> adapterList = null;
    ArrayAdapter<String> leadCategoriesAdapter;

    /**
     * getIntentData must run before initComponent, which reads reportType to show or hide the date
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_report2);
        getIntentData();
        setUpToolBar();
        initComponent();
        setListeners();
    }

    private void setUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setAppToolbar(toolbar, "");
    }


    private void getIntentData() {
        reportType = getIntent().getStringExtra("reportType");
    }


    private void initComponent() {
        edtFrom = findViewById(R.id.edtFromDate);
        edtTo = findViewById(R.id.edtToDate);
        edtName = findViewById(R.id.edtName);
        edtNumber = findViewById(R.id.edtNumber);
        btnSubmit = findViewById(R.id.btn_submit);
        mTableLayout = findViewById(R.id.tableLayout);
        mTableHeaderRow = findViewById(R.id.summaryTableHeader);
        txtNoRecordFound = findViewById(R.id.txtNoRecordFound);
        radioGroupLeadType = findViewById(R.id.rgpLeadType);
        spnLeadCategory = findViewById(R.id.spnLeadCategory);
        // The date fields appear only for the custom type; the fixed types compute their range in
        // getReport instead.
        if (!TextUtils.isEmpty(reportType) && reportType.equalsIgnoreCase("custom")) {
            edtFrom.setVisibility(View.VISIBLE);
            edtTo.setVisibility(View.VISIBLE);

        } else {
            edtFrom.setVisibility(View.GONE);
            edtTo.setVisibility(View.GONE);
        }
        populateLeadCategories();

    }

    private void populateLeadCategories() {
        // The categories come from the user data kept in SharedPrefConst, so that data and its
        // four category lists must be present before this screen builds its spinner.
        UserModel.categories categories = SharedPrefConst.getInstance(CallReportActivity2.this).getUserData().getCategories();
        //coldleads
        coldLeadCategories = new ArrayList<>();
        coldLeadCategories.add("Select any one Category");
        for (String coldString : categories.getCold()) {
            coldLeadCategories.add(coldString);
        }
        //warmLeadCategories
        warmLeadCategories = new ArrayList<>();
        warmLeadCategories.add("Select any one Category");
        for (String warmString : categories.getWarm()) {
            warmLeadCategories.add(warmString);
        }
        //hotleads
        hotLeadCategories = new ArrayList<>();
        hotLeadCategories.add("Select any one Category");
        for (String hotString : categories.getHot()) {
            hotLeadCategories.add(hotString);
        }
        //OtherLeads
        othersLeadCategories = new ArrayList<>();
        othersLeadCategories.add("Select any one Category");
        for (String otherString : categories.getOthers()) {
            othersLeadCategories.add(otherString);
        }
        // The spinner starts on the hot list regardless of which radio button the layout checks.
        adapterList = hotLeadCategories;
        leadCategoriesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_back, adapterList);
        leadCategoriesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnLeadCategory.setAdapter(leadCategoriesAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions thrown by getReport are printed and not rethrown, so the screen stays open
        // without a report.
        try {
            getReport();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on every resume, so returning from a detail screen refreshes the weekly, daily or
     * monthly report with recomputed dates. A custom report takes the dates its fields show and
     * waits for Submit.
     */
    private void getReport() {
        if (reportType.equalsIgnoreCase("weekly")) {
            fromDate = Utils.get7DayseforeDate("");
            toDate = Utils.getCurrentDate("");
            search(reportType);
        } else if (reportType.equalsIgnoreCase("daily")) {
            fromDate = Utils.getCurrentDate("");
            toDate = Utils.getCurrentDate("");
            search(reportType);
        } else if (reportType.equalsIgnoreCase("monthly")) {
            fromDate = Utils.get30DayseforeDate("");
            toDate = Utils.getCurrentDate("");
            search(reportType);
        } else {
            // A custom report only copies the field values here; its search waits for Submit in
            // onClick.
            fromDate = edtFrom.getText().toString();
            toDate = edtTo.getText().toString();
        }
    }

    private void setListeners() {
        edtFrom.setOnClickListener(this);
        edtTo.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        //category selection
        spnLeadCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                leadCategoty = (String) adapterView.getSelectedItem();
                Log.v("leadCategoty", leadCategoty);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //category list selection
        radioGroupLeadType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each check swaps in a fresh adapter over the matching list, so the spinner
                // starts again from the placeholder and no category is sent until one is picked.
                if (i == R.id.rdb_cold) {
                    adapterList = coldLeadCategories;
                } else if (i == R.id.rdb_warm) {
                    adapterList = warmLeadCategories;
                } else if (i == R.id.rdb_hot) {
                    adapterList = hotLeadCategories;
                } else if (i == R.id.rdb_other) {
                    adapterList = othersLeadCategories;
                }
                leadCategoriesAdapter = new ArrayAdapter<String>(CallReportActivity2.this, R.layout.spinner_back, adapterList);
                leadCategoriesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spnLeadCategory.setAdapter(leadCategoriesAdapter);

            }
        });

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
                if (!TextUtils.isEmpty(reportType) && reportType.equalsIgnoreCase("custom")) {
                    // For a custom report, both date fields must hold a picked date before any
                    // request. The fixed types search with the range getReport already set.
                    if (TextUtils.isEmpty(edtFrom.getText().toString()) || edtFrom.getText().toString().length() <= 0) {
                        showToast("Please Select From date");
                        return;
                    } else if (TextUtils.isEmpty(edtTo.getText().toString()) || edtTo.getText().toString().length() <= 0) {
                        showToast("Please Select To date");
                        return;
                    }
                }
                // Submit searches only when a network is available; otherwise a no-connection
                // dialog is shown and nothing is sent.
                if (Utils.isNetworkAvailable(this)) {
                    search(reportType);
                } else {
                    showNoConnectionDialog();
                }
                break;
        }
    }

    public void showFromDatePicker() {
        try {
            // The picker opens on today's date in the device's default time zone.
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    String y = String.valueOf(year);
                    // DatePicker months are zero-based, so 1 is added. Single digits get a leading
                    // zero, so month index 2 and day 5 become "03" and "05".
                    String m = String.valueOf(month + 1);
                    String d = String.valueOf(day);

                    fromDate = y + "-" + ((m.length() == 2) ? m : "0" + m) + "-" + ((d.length() == 2) ? d : "0" + d);
                    edtFrom.setText(fromDate);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Not cancelable, so the back key and outside touches do not dismiss the dialog.
            datePicker.setCancelable(false);
            datePicker.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showToDatePicker() {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    String y = String.valueOf(year);
                    String m = String.valueOf(month + 1);
                    String d = String.valueOf(day);

                    // Same format as the from date; onClick checks edtTo's text before a custom
                    // search.
                    toDate = y + "-" + ((m.length() == 2) ? m : "0" + m) + "-" + ((d.length() == 2) ? d : "0" + d);
                    edtTo.setText(toDate);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            datePicker.setCancelable(false);
            datePicker.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void search(String reportType) {
        // The table is hidden and cleared, along with the header cells, before the request. Each
        // search therefore starts from an empty table, and setUpTableHeader can re-add the header
        // row without duplicating cells.
        showProgressDialog(this, "Getting call report");
        mTableLayout.setVisibility(View.GONE);
        mTableHeaderRow.removeAllViews();
        mTableLayout.removeAllViews();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/callreport",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is closed first so it goes away whether or not the body
                            // parses.
                            closeProgressDialog();

                            JSONObject json = new JSONObject(response);

                            CallModel[] mCallModels = null;

                            Gson gson = new Gson();
                            // Only status 1 counts as success. The "data" string is then mapped by
                            // Gson to CallModel objects, and a null or empty array shows the
                            // no-record text instead of the table.
                            if (json.has("status") && json.getInt("status") == 1) {
                                mCallModels = gson.fromJson(json.getString("data"), CallModel[].class);
                                if (mCallModels != null && mCallModels.length > 0) {
                                    setUpTableHeader();
                                    setUpCallReport(mCallModels);
                                    mTableLayout.setVisibility(View.VISIBLE);
                                    txtNoRecordFound.setVisibility(View.GONE);
                                } else {
                                    mTableLayout.setVisibility(View.GONE);
                                    txtNoRecordFound.setVisibility(View.VISIBLE);
                                }

                                Log.v(TAG, "" + mCallModels);
                            } else {
                                // Any other status shows the server's message, or the raw response
                                // when there is no message.
                                if (json.has("message")) {
                                    showMessageDialog(CallReportActivity2.this, json.getString("message"));
                                } else {
                                    showMessageDialog(CallReportActivity2.this, response);
                                }

                            }
                            Log.d(TAG, response.toString());

                        } catch (JSONException e) {
                            // A body that is not valid JSON, a non-integer status or a missing
                            // data field ends here with the generic error text.
                            e.printStackTrace();
                            showMessageDialog(CallReportActivity2.this, getString(R.string.generic_exception));
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors close the dialog and show Volley's error message as a
                // long toast.
                closeProgressDialog();
                Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                error.printStackTrace();
                closeProgressDialog();
                Toast.makeText(CallReportActivity2.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The field, radio and spinner values are read when Volley builds the request
                // body, not when search is called.
                Map<String, String> params = new HashMap<String, String>();

                params.put("userid", "" + SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid());
                params.put("user_type", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUser_type());
                params.put("fromdate", fromDate);
                params.put("todate", toDate);
                // Name and number are sent only when they are non-blank after trimming.
                if (!TextUtils.isEmpty(edtName.getText().toString().trim())) {
                    params.put("name", edtName.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(edtNumber.getText().toString().trim())) {
                    params.put("number", edtNumber.getText().toString().trim());
                }
                // The checked radio button maps to lead_type, with the other button sending
                // "lost". When no button is checked, no lead_type is sent.
                int selectedforleadtype = radioGroupLeadType.getCheckedRadioButtonId();
                if (selectedforleadtype == R.id.rdb_hot) {
                    params.put("lead_type", "hot");
                } else if (selectedforleadtype == R.id.rdb_warm) {
                    params.put("lead_type", "warm");
                } else if (selectedforleadtype == R.id.rdb_cold) {
                    params.put("lead_type", "cold");
                } else if (selectedforleadtype == R.id.rdb_other) {
                    params.put("lead_type", "lost");
                }
                // Position 0 is the placeholder, so it is never sent as a category.
                if (!TextUtils.isEmpty(leadCategoty) && spnLeadCategory.getSelectedItemPosition() > 0) {
                    params.put("lead_category", leadCategoty);
                }
                // start and limit are always sent as empty strings.
                params.put("start", "");
                params.put("limit", "");
                Log.v("CallReportActivity2", "" + params);
                return params;

            }

        };

        // Adding request to request queue
        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }


    /**
     * Adds the six header cells in the same order as the columns that setUpCallReport adds to each
     * row, then attaches the header row to the table. search must have emptied both first.
     */
    private void setUpTableHeader() {
        mTableHeaderRow.setLayoutParams(TableHelper._oTableRowParamsMatch);
        TableHelper.createTableHeader(CallReportActivity2.this, mTableHeaderRow, "Name");
        TableHelper.createTableHeader(CallReportActivity2.this, mTableHeaderRow, "Number");
        TableHelper.createTableHeader(CallReportActivity2.this, mTableHeaderRow, "Lead Type ");
        TableHelper.createTableHeader(CallReportActivity2.this, mTableHeaderRow, "Lead Category");
        TableHelper.createTableHeader(CallReportActivity2.this, mTableHeaderRow, "Date ");
        TableHelper.createTableHeader(CallReportActivity2.this, mTableHeaderRow, "View");

        // Adding the header row to the table
        mTableLayout.addView(mTableHeaderRow);

    }

    /**
     * Appends one row per model after the header: name, number, lead type, lead category, created
     * time and an arrow that opens the detail screen.
     */
    private void setUpCallReport(CallModel[] mCallModels) {

        for (final CallModel model : mCallModels) {
            // Creating the row, and defining layout and properties
            TableRow tableRow = new TableRow(this);
            tableRow.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tableRow.setLayoutParams(TableHelper._oTableRowParamsMatch);

            TableHelper.createColumn(this, tableRow, model.getName());
            String number = "";
            // Unless isNoShow is true, only the first four digits are shown and the rest is
            // replaced with six X's, so "9876543210" becomes "9876XXXXXX" and "121" "121XXXXXX".
            if (!Utils.isNoShow(getApplicationContext()) && model.getNumber() != null) {
                number = model.getNumber().substring(0, Math.min(4, model.getNumber().length())) + "XXXXXX";
            } else {
                number = model.getNumber();
            }
            TableHelper.createColumn(this, tableRow, number);
            TableHelper.createColumn(this, tableRow, model.getLead_type());
            TableHelper.createColumn(this, tableRow, model.getLead_category());
            TableHelper.createColumn(this, tableRow, model.getCreated_at());

            ImageView imgArrow = new ImageView(this);
            imgArrow.setImageResource(R.mipmap.ic_arrow_right);

            // The height is 80 pixels.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
            layoutParams.setMargins(1, 1, 1, 1);
            imgArrow.setLayoutParams(layoutParams);
            imgArrow.setAdjustViewBounds(false);
            // the row's model is read back from the tag on click
            imgArrow.setTag(model);
            imgArrow.setBackgroundColor(getResources().getColor(R.color.text_white));
            imgArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallModel result = (CallModel) v.getTag();
                    // CallReportActivity3 reads the model back with getSerializableExtra under the
                    // same "callmodel" key.
                    Intent itent = new Intent(CallReportActivity2.this, CallReportActivity3.class);
                    itent.putExtra("callmodel", result);
                    startActivity(itent);
                }
            });
            tableRow.addView(imgArrow);
            // Adding the created row to the table
            mTableLayout.addView(tableRow);
        }

    }


}
