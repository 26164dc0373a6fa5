/*
 * Shows a follow-up report as a table, filtered by a date range, optional name and number, a lead
 * type chosen with radio buttons and a lead category chosen in a spinner. `onResume` and the
 * submit button both call `search`, which clears the table and sends a Volley POST whose form
 * fields `getParams` reads from the widgets when the request is built. A JSON reply with status 1
 * is turned into `CallModel` rows by `setUpTableHeader` and `setUpCallReport`; any other reply is
 * shown in a message dialog. The four category lists are built once from the saved user data, and
 * the radio group swaps which list backs the spinner.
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

/**
 * Implements `View.OnClickListener` itself so that one `onClick` handles the two date fields and
 * the submit button, dispatching on view id.
 */
public class FollowUpReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FollowUpReportActivity.class.getSimpleName();
    Button btnSubmit;
    /**
     * Hold the last dates picked in the dialogs, starting at today's date, but the request reads
     * the text of `edtFrom` and `edtTo` rather than these fields.
     */
    String fromDate, toDate;
    EditText edtFrom, edtTo, edtName, edtNumber;
    TableLayout mTableLayout;
    TableRow mTableHeaderRow;
    RadioGroup radioGroupLeadType;
    Spinner spnLeadCategory;
    ArrayAdapter<String> leadCategoriesAdapter;
    private TextView txtNoRecordFound;
    /**
     * Each list has the placeholder prompt at index 0, followed by that lead type's categories
     * from the saved user data.
     */
    List<String> coldLeadCategories, hotLeadCategories, warmLeadCategories, othersLeadCategories;
    /**
     * Updated by the spinner listener. It may hold the placeholder text, which is why `getParams`
     * also checks the spinner position.
     */
    private String leadCategoty = "";
    /**
     * The category list currently backing the spinner.
     */
    List<String> adapterList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_report);
        setUpToolBar();
        // `initComponent` must run before `setListeners`, because the listeners are attached to
        // the views it looks up. It also fills the spinner, so `spnLeadCategory` has to be found
        // before `populateLeadCategories` runs.
        initComponent();
        setListeners();
    }

    private void setUpToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setAppToolbar(mToolbar, "");
    }

    private void initComponent() {
        edtFrom = (EditText) findViewById(R.id.edtFromDate);
        edtTo = (EditText) findViewById(R.id.edtToDate);
        edtName = (EditText) findViewById(R.id.edtName);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        mTableLayout = (TableLayout) findViewById(R.id.tableLayout);
        mTableHeaderRow = (TableRow) findViewById(R.id.summaryTableHeader);
        txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);
        // Both the fields and the edit texts start at the current date, so the automatic search in
        // `onResume` covers today only.
        fromDate = Utils.getCurrentDate("");
        toDate = Utils.getCurrentDate("");
        radioGroupLeadType = (RadioGroup) findViewById(R.id.rgpLeadType);
        spnLeadCategory = (Spinner) findViewById(R.id.spnLeadCategory);
        edtFrom.setText(fromDate);
        edtTo.setText(toDate);
        populateLeadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `onResume` also runs right after `onCreate` and on each return to this screen, for
        // example back from the details screen, so the report is fetched again every time.
        if (Utils.isNetworkAvailable(FollowUpReportActivity.this)) {
            search();
        } else {
            showNoConnectionDialog();
        }
    }

    private void setListeners() {
        edtFrom.setOnClickListener(this);
        edtTo.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        spnLeadCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This takes the selected item from the adapter, so after an adapter swap it
                // reflects the new list.
                leadCategoty = (String) adapterView.getSelectedItem();
                Log.v("leadCategoty", leadCategoty);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        radioGroupLeadType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A new adapter is built on every change. The spinner then shows the chosen type's
                // list with the placeholder at index 0. An id matching none of the four keeps the
                // previous `adapterList`.
                if (i == R.id.rdb_cold) {
                    adapterList = coldLeadCategories;

                } else if (i == R.id.rdb_warm) {
                    adapterList = warmLeadCategories;
                } else if (i == R.id.rdb_hot) {
                    adapterList = hotLeadCategories;
                } else if (i == R.id.rdb_other) {
                    adapterList = othersLeadCategories;
                }
                leadCategoriesAdapter = new ArrayAdapter<String>(FollowUpReportActivity.this, R.layout.spinner_back, adapterList);
                leadCategoriesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spnLeadCategory.setAdapter(leadCategoriesAdapter);
            }
        });
    }

    private void populateLeadCategories() {

        // Each loop walks the array returned by the user model's getter, so that getter has to
        // return a non-null array for the screen to open.
        UserModel user = SharedPrefConst.getInstance(FollowUpReportActivity.this).getUserData();
        UserModel.categories userCategories = user.getCategories();

        coldLeadCategories = new ArrayList<String>();
        coldLeadCategories.add("Select any one Category");
        String[] coldCategories = userCategories.getCold();
        for (String name : coldCategories) {
            coldLeadCategories.add(name);
        }

        warmLeadCategories = new ArrayList<String>();
        warmLeadCategories.add("Select any one Category");
        String[] warmCategories = userCategories.getWarm();
        for (String name : warmCategories) {
            warmLeadCategories.add(name);
        }

        hotLeadCategories = new ArrayList<String>();
        hotLeadCategories.add("Select any one Category");
        String[] hotCategories = userCategories.getHot();
        for (String name : hotCategories) {
            hotLeadCategories.add(name);
        }

        othersLeadCategories = new ArrayList<String>();
        othersLeadCategories.add("Select any one Category");
        String[] otherCategories = userCategories.getOthers();
        for (String name : otherCategories) {
            othersLeadCategories.add(name);
        }
        // Until the radio group changes, the spinner shows the hot categories.
        adapterList = hotLeadCategories;
        leadCategoriesAdapter = new ArrayAdapter<String>(FollowUpReportActivity.this, R.layout.spinner_back, adapterList);
        leadCategoriesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnLeadCategory.setAdapter(leadCategoriesAdapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtFromDate:
                showFromDatePicker();
                break;
            case R.id.edtToDate:
                showToDatePicker();
                break;
            case R.id.btn_submit:
                // Only checks that both fields hold text; the text itself comes from the pickers,
                // so it is already in year-month-day form.
                if (!TextUtils.isEmpty(edtFrom.getText().toString()) && edtFrom.getText().toString().length() > 0) {
                    if (!TextUtils.isEmpty(edtTo.getText().toString()) && edtTo.getText().toString().length() > 0) {
                        if (Utils.isNetworkAvailable(FollowUpReportActivity.this))
                            search();
                        else
                            showNoConnectionDialog();
                    } else {
                        showToast("Please Select To date");
                    }
                } else {
                    showToast("Please Select From date");
                }
                break;

        }
    }

    /**
     * From Date Picker
     */

    public void showFromDatePicker() {

        try {
            // The dialog always opens on today's date, not on the date already in the field.
            final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog date = new DatePickerDialog(FollowUpReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String m, d, y;
                    y = String.valueOf(year);
                    // `DatePicker` months start at 0, so one is added. Index 2 with day 5 gives m
                    // = "3" and d = "5", which are padded to "03" and "05", producing year-03-05.
                    m = String.valueOf(month + 1);
                    d = String.valueOf(dayOfMonth);
                    fromDate = y + "-" + (m.length() == 2 ? m : "0" + m) + "-" + (d.length() == 2 ? d : "0" + d);
                    edtFrom.setText(fromDate);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // With `setCancelable(false)`, back and outside taps do not close the dialog; the user
            // has to use the dialog's own buttons.
            date.setCancelable(false);
            date.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To Date Picker
     */

    public void showToDatePicker() {

        try {
            final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog date = new DatePickerDialog(FollowUpReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String m, d, y;
                    y = String.valueOf(year);
                    m = String.valueOf(month + 1);
                    d = String.valueOf(dayOfMonth);
                    // Same zero-padding as the from date, so both request dates share the
                    // year-month-day form.
                    toDate = y + "-" + (m.length() == 2 ? m : "0" + m) + "-" + (d.length() == 2 ? d : "0" + d);
                    edtTo.setText(toDate);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            date.setCancelable(false);
            date.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void search() {
        showProgressDialog(FollowUpReportActivity.this, "Getting follow up report");
        // The table and the header row are both emptied before every request, so a repeated search
        // starts with no rows and a header with no cells. `setUpTableHeader` later adds the six
        // header cells and attaches the row again.
        mTableLayout.setVisibility(View.GONE);
        mTableHeaderRow.removeAllViews();
        mTableLayout.removeAllViews();
        // Volley calls `getParams` when the request is prepared, so the widget values are read
        // then, not when this object is built.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://reports.example/api/followupreport", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject jResponse = new JSONObject(response);
                    Gson gson = new Gson();
                    // A missing status or any value other than 1 counts as failure and leads to
                    // the dialog branch, leaving the table hidden as `search` left it.
                    if (jResponse.has("status") && jResponse.getInt("status") == 1) {
                        // The `data` string must hold a JSON array of call records; Gson maps each
                        // element onto a `CallModel`.
                        CallModel[] allCallModel = gson.fromJson(jResponse.getString("data"), CallModel[].class);
                        if (allCallModel != null && allCallModel.length > 0) {
                            setUpTableHeader();
                            setUpCallReport(allCallModel);
                            mTableLayout.setVisibility(View.VISIBLE);
                            txtNoRecordFound.setVisibility(View.GONE);
                        } else {
                            mTableLayout.setVisibility(View.GONE);
                            txtNoRecordFound.setVisibility(View.VISIBLE);
                        }
                        Log.v(TAG, "" + allCallModel);
                    } else {
                        // Falls back to showing the raw response body when the server sends no
                        // message field.
                        if (jResponse.has("message")) {
                            showMessageDialog(FollowUpReportActivity.this, jResponse.getString("message"));
                        } else {
                            showMessageDialog(FollowUpReportActivity.this, response);
                        }
                    }
                    Log.d(TAG, response.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Malformed JSON or a missing `data` field lands here, and a generic error
                    // dialog replaces the report.
                    showMessageDialog(FollowUpReportActivity.this, getString(R.string.generic_exception));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the progress dialog is closed, and Volley's error
                // message is shown in a long toast.
                closeProgressDialog();
                Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                error.printStackTrace();
                closeProgressDialog();
                Toast.makeText(FollowUpReportActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", "" + SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid());
                params.put("user_type", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUser_type());
                params.put("fromdate", edtFrom.getText().toString().trim());
                params.put("todate", edtTo.getText().toString().trim());

                if (!TextUtils.isEmpty(edtName.getText().toString().trim())) {
                    params.put("name", edtName.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(edtNumber.getText().toString().trim())) {
                    params.put("number", edtNumber.getText().toString().trim());
                }

                // If no radio button is checked, the id matches no branch and `lead_type` is left
                // out. The "other" button is sent as "lost".
                int leadId = radioGroupLeadType.getCheckedRadioButtonId();
                if (leadId == R.id.rdb_hot) {
                    params.put("lead_type", "hot");
                } else if (leadId == R.id.rdb_warm) {
                    params.put("lead_type", "warm");
                } else if (leadId == R.id.rdb_cold) {
                    params.put("lead_type", "cold");
                } else if (leadId == R.id.rdb_other) {
                    params.put("lead_type", "lost");
                }

                // Position 0 is the placeholder prompt, so a category is sent only when a real
                // entry is selected.
                if (!TextUtils.isEmpty(leadCategoty) && spnLeadCategory.getSelectedItemPosition() > 0) {
                    params.put("lead_category", leadCategoty);
                }

                // `start` and `limit` are always sent, as empty strings.
                params.put("start", "");
                params.put("limit", "");

                Log.v("FollowUpReport Activity", "" + params);
                return params;
            }
        };
        // The request is queued under the tag "summary request".
        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }

    private void setUpTableHeader() {
        // Adds six header cells in the same order as the columns that `setUpCallReport` builds for
        // each record: five text columns and the arrow.
        mTableHeaderRow.setLayoutParams(TableHelper._oTableRowParamsMatch);
        TableHelper.createTableHeader(FollowUpReportActivity.this, mTableHeaderRow, "Name");
        TableHelper.createTableHeader(FollowUpReportActivity.this, mTableHeaderRow, "Number");
        TableHelper.createTableHeader(FollowUpReportActivity.this, mTableHeaderRow, "Lead Type ");
        TableHelper.createTableHeader(FollowUpReportActivity.this, mTableHeaderRow, "Lead Category");
        TableHelper.createTableHeader(FollowUpReportActivity.this, mTableHeaderRow, "Date ");
        TableHelper.createTableHeader(FollowUpReportActivity.this, mTableHeaderRow, "View");
        mTableLayout.addView(mTableHeaderRow);
    }

    private void setUpCallReport(CallModel[] allCallModel) {
        for (CallModel callModel : allCallModel) {
            TableRow mTableContentRow = new TableRow(FollowUpReportActivity.this);
            // Each record adds one row with five text cells and a trailing arrow image.
            mTableContentRow.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mTableContentRow.setLayoutParams(TableHelper._oTableRowParamsMatch);
            TableHelper.createColumn(FollowUpReportActivity.this, mTableContentRow, callModel.getName());
            String number = callModel.getNumber();
            // Unless Utils.isNoShow allows full numbers, only the first four characters are kept
            // and six X characters follow, so "9876543210" is shown as "9876XXXXXX" and "121" as "121XXXXXX".
            if (!Utils.isNoShow(getApplicationContext()) && number != null)
                number = number.substring(0, Math.min(4, number.length())) + "XXXXXX";
            else
                number = callModel.getNumber();

            TableHelper.createColumn(FollowUpReportActivity.this, mTableContentRow, number);
            TableHelper.createColumn(FollowUpReportActivity.this, mTableContentRow, callModel.getLead_type());
            TableHelper.createColumn(FollowUpReportActivity.this, mTableContentRow, callModel.getLead_category());
            TableHelper.createColumn(FollowUpReportActivity.this, mTableContentRow, callModel.getFollowup_date());
            ImageView imgArrow = new ImageView(FollowUpReportActivity.this);
            imgArrow.setImageResource(R.mipmap.ic_arrow_right);
            // `TableRow.LayoutParams` sizes are in pixels, so the arrow cell is 80 pixels tall
            // with a 1-pixel margin on every side.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 80);
            layoutParams.setMargins(1, 1, 1, 1);
            imgArrow.setLayoutParams(layoutParams);
            imgArrow.setAdjustViewBounds(false);
            // Each arrow carries its own record as its tag, so the click handler can recover which
            // row was tapped without using any index.
            imgArrow.setTag(callModel);
            imgArrow.setBackgroundColor(getResources().getColor(R.color.text_white));
            imgArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is passed whole under the extra key "callmodel" to the details
                    // screen.
                    CallModel callModel = (CallModel) view.getTag();
                    Intent itent = new Intent(FollowUpReportActivity.this, FollowUpReportDetailsActivity.class);
                    itent.putExtra("callmodel", callModel);
                    startActivity(itent);
                }
            });
            mTableContentRow.addView(imgArrow);
            mTableLayout.addView(mTableContentRow);
        }
    }
}
