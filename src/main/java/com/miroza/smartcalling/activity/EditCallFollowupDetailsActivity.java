/*
 * Shows an editable form for one call record's lead and follow-up details and submits the changes
 * to the server. The activity reads the record id from its intent and fetches the full record with
 * a Volley POST. It then fills the form through bindViews, whose radio checks fire the listeners
 * that pick the lead category list and the follow-up flag. On submit, isValid checks the fields in
 * a set order, and UploadTask posts them as multipart form data on a background thread. Its JSON
 * reply is shown in a dialog, and a status of 1 closes the screen once the user confirms.
 */
package com.miroza.smartcalling.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;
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
import com.miroza.smartcalling.util.Utils;
import com.miroza.smartcalling.widgets.CustomEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCallFollowupDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EditCallFollowupDetailsActivity";
    EditText edtClientName;
    CustomEditText edtPhoneNumber;
    EditText edtDate;
    EditText edtTime;
    EditText edtDesc;
    /**
     * Points at one of the four category lists below; the lead-type listener swaps it and rebuilds
     * the spinner adapter around it.
     */
    List<String> adapterList = null;
    RadioButton chkHot;
    RadioButton chkWarm;
    RadioButton chkCold;
    RadioButton chkFYes;
    RadioButton chkFNo;
    RadioButton rdb_other;

    RadioGroup radioGroupLeadType;
    RadioGroup radioGroupFollowup;

    Spinner spnLeadCategory;

    /*List variable*/
    List<String> coldLeadCategories;
    List<String> warmLeadCategories;
    List<String> hotLeadCategories;
    List<String> othersLeadCategories;

    /**
     * Record returned by the server fetch; it fills the form and supplies number_id, number_type
     * and caller_id to the upload. It stays null until the fetch succeeds.
     */
    CallModel mCaller;
    SharedPrefConst sharedPrefConst;
    ArrayAdapter<String> leadCategoriesAdapter;

    Button btnSubmit;

    String sType;
    /**
     * Holds the spinner's current item text and is sent as lead_category; it can still be the
     * placeholder text, which isValid rejects by position.
     */
    String leadCategoty = "";
    /**
     * Either "1" or "0": first copied from the fetched record, then overwritten by the follow-up
     * radio listener. It decides whether a follow-up date and time are uploaded.
     */
    String isFollowUp = "";

    /**
     * Record passed in through the intent; only its id is used here, as the "id" parameter of the
     * fetch.
     */
    CallModel callModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_call_followup_details);


        // The order matters: the intent data must be read before the fetch, because getParams
        // reads callModel's id. The views must exist before the spinner is populated, and the
        // listeners must be attached before bindViews runs, so that its radio checks reach them.
        sharedPrefConst = SharedPrefConst.getInstance(this);
        getIntentData();
        setUpToolBar();
        initComponent();
        populateLeadCategories();
        try {
            setListeners();
        } catch (Exception w) {
            w.printStackTrace();
        }
        // Without a network the fetch is skipped, so mCaller stays null and the form stays empty
        // apart from the spinner's default hot list.
        if (Utils.isNetworkAvailable(this))
            getNumberDetails();
        else
            showNoConnectionDialog();
    }

    private void setUpToolBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setAppToolbar(toolbar, "");
    }

    private void getIntentData() {
        sType = getIntent().getStringExtra("type");
        callModel = (CallModel) getIntent().getSerializableExtra("callmodel");
    }

    private void initComponent() {
        edtClientName = (EditText) findViewById(R.id.edt_client_name);
        edtPhoneNumber = (CustomEditText) findViewById(R.id.edt_phone_number);
        edtPhoneNumber.setEnabled(false);
        edtDate = (EditText) findViewById(R.id.edt_date);
        edtTime = (EditText) findViewById(R.id.edt_time);
        edtDesc = (EditText) findViewById(R.id.edt_description);

        chkHot = (RadioButton) findViewById(R.id.rdb_hot);
        chkWarm = (RadioButton) findViewById(R.id.rdb_warm);
        chkCold = (RadioButton) findViewById(R.id.rdb_cold);
        rdb_other = (RadioButton) findViewById(R.id.rdb_other);

        chkFYes = (RadioButton) findViewById(R.id.rdb_fyes);
        chkFNo = (RadioButton) findViewById(R.id.rdb_fno);

        radioGroupLeadType = (RadioGroup) findViewById(R.id.rgpLeadType);
        radioGroupFollowup = (RadioGroup) findViewById(R.id.rgpFollowUp);

        spnLeadCategory = (Spinner) findViewById(R.id.spnLeadCategory);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Posts the user id, user type and record id, and on a reply with status 1 binds the first
     * record of the "data" array. Any other reply shows its message, or the raw body if there is
     * no message; an unparsable reply shows the generic error string.
     */
    public void getNumberDetails() {
        showProgressDialog(this, "getting number details..");
        /* Creating Volley Request*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://crm.example/api/callreport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            closeProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                // Gson maps the "data" string to an array, and only element 0 is
                                // used, so any further records in the reply are ignored.
                                CallModel[] callModels = gson.fromJson(jsonObject.getString("data"), CallModel[].class);
                                if (callModels != null && callModels.length > 0) {
                                    mCaller = callModels[0];
                                    bindViews();
                                } else {
                                    showMessageDialog(EditCallFollowupDetailsActivity.this, "No Date Found");
                                }

                                Log.v(TAG, "" + callModels);
                            } else if (jsonObject.has("message")) {
                                showMessageDialog(EditCallFollowupDetailsActivity.this, jsonObject.getString("message"));
                            } else {
                                showMessageDialog(EditCallFollowupDetailsActivity.this, response);
                            }
                            Log.d(TAG, "Arjun" + response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessageDialog(EditCallFollowupDetailsActivity.this, getString(R.string.generic_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                error.printStackTrace();
                closeProgressDialog();
                Toast.makeText(EditCallFollowupDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // User data is read from shared preferences when the request is sent, so it
                // reflects whoever is logged in at that moment.
                params.put("userid", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid() + "");
                params.put("user_type", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUser_type());
                params.put("id", callModel.getId());


                Log.v(TAG, "" + params);
                return params;
            }
        };
        // Adding request to request queue
        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }

    /**
     * Builds the four category lists from the stored user's categories and shows the hot list
     * first. For example, hot categories A and B give the list: placeholder, A, B. A call to
     * getCategories that returns null, or a null list inside it, would throw here, because each
     * loop reads its list directly.
     */
    private void populateLeadCategories() {
        UserModel userModel = SharedPrefConst.getInstance(this).getUserData();
        UserModel.categories categories = userModel.getCategories();

        coldLeadCategories = new ArrayList<>();
        coldLeadCategories.add("Select any one Category");
        for (String s : categories.getCold()) {
            coldLeadCategories.add(s);
        }

        warmLeadCategories = new ArrayList<>();
        warmLeadCategories.add("Select any one Category");
        for (String s : categories.getWarm()) {
            warmLeadCategories.add(s);
        }

        hotLeadCategories = new ArrayList<>();
        hotLeadCategories.add("Select any one Category");


        for (String s : categories.getHot()) {
            hotLeadCategories.add(s);
        }

        othersLeadCategories = new ArrayList<>();
        othersLeadCategories.add("Select any one Category");
        for (String s : categories.getOthers()) {
            othersLeadCategories.add(s);
        }

        // The hot list is the default until a lead type radio is checked, either by the user or by
        // bindViews.
        adapterList = hotLeadCategories;
        //Populate Lead category Spinner
        leadCategoriesAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_back, adapterList);
        leadCategoriesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnLeadCategory.setAdapter(leadCategoriesAdapter);
    }

    /**
     * Copies the fetched record into the form. The radio checks here fire the change listeners,
     * which also set isFollowUp and swap the category list. Because mCaller is already set, the
     * lead-type listener selects the record's stored category.
     */
    private void bindViews() {
        edtClientName.setText(mCaller.getName());
        edtPhoneNumberSetText(mCaller.getNumber());
        isFollowUp = mCaller.getIs_followup();

        if (isFollowUp.equalsIgnoreCase("1")) {
            chkFYes.setChecked(true);
            // A follow-up value such as "D T" is split on spaces: part 0 fills the date field, and
            // part 1 fills the time field only when a space exists. Any value other than "1" or
            // "0" leaves both follow-up radios unchecked.
            edtDate.setText(mCaller.getFollowup_date().split(" ")[0]);
            edtDate.setVisibility(View.VISIBLE);
            edtTime.setVisibility(View.VISIBLE);
            if (mCaller.getFollowup_date().split(" ").length > 1) {
                edtTime.setText(mCaller.getFollowup_date().split(" ")[1]);
            }
        } else if (isFollowUp.equalsIgnoreCase("0")) {
            chkFNo.setChecked(true);
            edtDate.setVisibility(View.GONE);
            edtTime.setVisibility(View.GONE);
        }

        if (mCaller.getLead_type().equalsIgnoreCase("hot")) {
            chkHot.setChecked(true);
        } else if (mCaller.getLead_type().equalsIgnoreCase("warm")) {
            chkWarm.setChecked(true);
        } else if (mCaller.getLead_type().equalsIgnoreCase("cold")) {
            chkCold.setChecked(true);
        } else if (mCaller.getLead_type().equalsIgnoreCase("others") || mCaller.getLead_type().equalsIgnoreCase("lost")) {
            rdb_other.setChecked(true);
        }

        edtDesc.setText(mCaller.getRemark());
    }

    public boolean isNoShow() {
        // Returns false only when the user's is_show_number is "0", and that false result is the
        // case in which numbers are masked.
        return !sharedPrefConst.getUserData().getIs_show_number().equalsIgnoreCase("0");
    }

    /**
     * When masking applies, it shows the first four digits followed by six X characters, so
     * "9876543210" is shown as "9876XXXXXX". The full number is always kept in the view tag, so
     * the unmasked value can still be read back for the upload.
     */
    public void edtPhoneNumberSetText(String number) {
        if (!isNoShow() && number != null) {
            edtPhoneNumber.setText(number.substring(0, Math.min(4, number.length())) + "XXXXXX");
        } else {
            edtPhoneNumber.setText(number);
            System.out.println("out" + number);
        }
        edtPhoneNumber.setTag(number);
    }

    /**
     * When masking applies, it reads the full number from the tag and returns an empty string if
     * no tag was set. Otherwise it returns the visible text, which the user could edit if the
     * field were enabled. Both paths trim whitespace.
     */
    public String edtPhoneNumberGetText() {
        if (!isNoShow()) {
            if (edtPhoneNumber.getTag() != null) {
                return ((String) edtPhoneNumber.getTag()).trim();
            }
        } else {
            return edtPhoneNumber.getText().toString().trim();
        }
        return "";
    }

    private void setListeners() {
        edtDate.setOnClickListener(this);
        edtTime.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // The spinner listener records the chosen text on every selection, including the automatic
        // selection made when a new adapter is set.
        spnLeadCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leadCategoty = (String) parent.getSelectedItem();
                Log.v("leadCategoty", leadCategoty);
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The follow-up flag set here is what UploadTask uses to decide whether to add date and
        // time parts. Unchecked or unknown ids leave the flag and the visibility unchanged.
        radioGroupFollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdb_fyes) {
                    edtDate.setVisibility(View.VISIBLE);
                    edtTime.setVisibility(View.VISIBLE);
                    isFollowUp = "1";
                } else if (checkedId == R.id.rdb_fno) {
                    edtDate.setVisibility(View.GONE);
                    edtTime.setVisibility(View.GONE);
                    isFollowUp = "0";
                }
            }
        });

        // Rebuilds the adapter for the chosen lead type, then reselects the record's stored
        // category if that exact string is in the new list. For example, a warm record with the
        // category "B" selects index 2 when warm holds placeholder, A, B. A category that is
        // missing from the list leaves the placeholder selected.
        radioGroupLeadType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rdb_cold) {
                    adapterList = coldLeadCategories;
                } else if (i == R.id.rdb_warm) {
                    adapterList = warmLeadCategories;
                } else if (i == R.id.rdb_hot) {
                    adapterList = hotLeadCategories;
                } else if (i == R.id.rdb_other) {
                    adapterList = othersLeadCategories;
                }

                leadCategoriesAdapter = new ArrayAdapter<String>(EditCallFollowupDetailsActivity.this,
                        R.layout.spinner_back, adapterList);
                leadCategoriesAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spnLeadCategory.setAdapter(leadCategoriesAdapter);

                int index = mCaller == null ? -1 : adapterList.indexOf(mCaller.getLead_category());

                if (index != -1) {
                    spnLeadCategory.setSelection(index);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            switch (id) {
                case R.id.btn_submit:
                    // Validation runs first, so field errors show even when offline. Without a
                    // network, the tap does nothing further and gives no message.
                    if (isValid() && Utils.isNetworkAvailable(this)) {
                        update();
                    }
                    break;
                case R.id.edt_date:
                    showDatePicker();
                    break;
                case R.id.edt_time:
                    showTimePicker();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lead type is read on the UI thread and passed in as the task's only parameter, because
     * doInBackground reads it from params[0].
     */
    private void update() {
        try {

            String leadType = getLeadType();
            new UploadTask().execute(leadType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDatePicker() {
        try {
            // The minimum date is the current moment, so dates before today cannot be picked, and
            // the dialog can only be closed by choosing a date.
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                      int selectedDay) {
                    String year1 = String.valueOf(selectedYear);
                    // Months from the picker start at 0, hence the plus one. Values are not
                    // zero-padded, so year Y, month index 2 and day 5 gives "Y-3-5".
                    String month1 = String.valueOf(selectedMonth + 1);
                    String day1 = String.valueOf(selectedDay);
                    edtDate.setText(year1 + "-" + month1 + "-" + day1);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            datePicker.setCancelable(false);
            datePicker.getDatePicker().setMinDate(cal.getTimeInMillis());
            datePicker.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void showTimePicker() {
        try {
            Calendar c = Calendar.getInstance();
            int hr = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog;
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int sMin) {

                    updateTime(hour, sMin, "");
                }
            }, hr, min, true);
            timePickerDialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Maps the checked lead-type radio to the string sent to the server. It returns an empty
     * string when none is checked, which isValid rules out before upload.
     */
    public String getLeadType() {
        String leadType = "";
        int idLeadType = radioGroupLeadType.getCheckedRadioButtonId();
        if (idLeadType == R.id.rdb_cold) {
            leadType = "cold";
        } else if (idLeadType == R.id.rdb_hot) {
            leadType = "hot";
        } else if (idLeadType == R.id.rdb_warm) {
            leadType = "warm";
        } else if (idLeadType == R.id.rdb_other) {
            leadType = "others";
        }
        return leadType;
    }

    /**
     * Returns "yes" or "no" from the follow-up radio, or an empty string when neither is checked.
     * isValid compares this value without regard to case.
     */
    public String getFollowUp() {
        String followUP = "";
        int iFollowUP = radioGroupFollowup.getCheckedRadioButtonId();
        if (iFollowUP == R.id.rdb_fyes) {
            followUP = "yes";
        } else if (iFollowUP == R.id.rdb_fno) {
            followUP = "no";
        }
        return followUP;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private class UploadTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(EditCallFollowupDetailsActivity.this, "submitting  details...\nPlease wait");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new HttpClient();
                PostMethod httpPost = new PostMethod("https://crm.example/api/updatecallerdetails");
                List<Part> parts = new ArrayList<Part>();
                String leadType = params[0];

                // Several of these fields read views and activity fields from the worker thread.
                // Their values are the ones on screen when the task runs, apart from leadType,
                // which was captured earlier.
                parts.add(new StringPart("user_type", SharedPrefConst.getInstance(EditCallFollowupDetailsActivity.this).getUserData().getUser_type()));
                parts.add(new StringPart("userid", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid() + ""));
                parts.add(new StringPart("username", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUsername() + ""));
                parts.add(new StringPart("parent_id", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getParent_id() + ""));
                parts.add(new StringPart("is_assign_cp", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getIs_assign_cp() + ""));
                parts.add(new StringPart("is_assign_sales", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getIs_assign_sales() + ""));
                parts.add(new StringPart("name", edtClientName.getText().toString()));
                parts.add(new StringPart("number", edtPhoneNumberGetText() + ""));
                parts.add(new StringPart("number_id", mCaller.getNumber_id() + ""));
                // An empty or null number type is sent as "n".
                parts.add(new StringPart("number_type", TextUtils.isEmpty(mCaller.getNumber_type()) ? "n" : mCaller.getNumber_type()));
                parts.add(new StringPart("lead_type", leadType));
                parts.add(new StringPart("lead_category", leadCategoty));
                parts.add(new StringPart("is_followup", isFollowUp));
                parts.add(new StringPart("caller_id", mCaller.getId()));

                // The follow-up date and time are sent only when the flag is "1"; otherwise the
                // server receives is_followup alone.
                if (isFollowUp.equalsIgnoreCase("1")) {
                    parts.add(new StringPart("followup_date", edtDate.getText().toString()));
                    parts.add(new StringPart("followup_time", edtTime.getText().toString()));
                }

                parts.add(new StringPart("remark", edtDesc.getText().toString()));
                httpPost.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), httpPost.getParams()));

                String sResult = "";
                BufferedReader br = null;
                try {

                    int statusCode = client.executeMethod(httpPost);
                    logE(getClass(), "sdddddddddd" + parts);
                    logE(getClass(), httpPost + "");
                    // The body is read for every status except 501 Not Implemented, so error
                    // replies also reach onPostExecute as text. Lines are joined without
                    // separators.
                    if (statusCode != HttpStatus.SC_NOT_IMPLEMENTED) {
                        br = new BufferedReader(new InputStreamReader(httpPost.getResponseBodyAsStream()));
                        String readLine;


                        while (((readLine = br.readLine()) != null)) {
                            System.err.println("readLine" + readLine);
                            sResult += readLine;
                        }
                    } else {
                        System.err.println("The Post method is not implemented by this URI");
                        // still consume the response body
                        httpPost.getResponseBodyAsString();
                    }
                } catch (Exception e) {
                    System.err.println(e);
                } finally {
                    // The connection is released and the reader closed whether or not reading
                    // succeeded.
                    httpPost.releaseConnection();
                    if (br != null)
                        try {
                            br.close();
                        } catch (Exception ignored) {
                        }
                }
                Log.v("result", sResult);
                return sResult;
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            closeProgressDialog();

            // An empty or null response shows an error toast. Anything else is parsed as JSON, and
            // text that is not JSON is shown as a toast instead.
            if (!TextUtils.isEmpty(response) && response.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 closes the screen, and it does so when the user confirms the
                    // message dialog. Other replies leave the form open so it can be edited and
                    // sent again.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        showMessageDialog(EditCallFollowupDetailsActivity.this, jsonObject.getString("message"),
                                new IClickListener() {
                                    @Override
                                    public void onClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onClick(Object object) {

                                    }
                                });
                    } else if (jsonObject.has("message")) {
                        showMessageDialog(EditCallFollowupDetailsActivity.this, jsonObject.getString("message"));
                    } else {
                        showMessageDialog(EditCallFollowupDetailsActivity.this, response);
                    }

                    Log.d(TAG, response.toString());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "@Error Occurred" + response, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes hour and minute without padding and adds a trailing space, so hour 9 and minute 5
     * give "9:5 ".
     */
    private void updateTime(int hour, int mins, String asTime) {
        String aTime = hour + ":" + mins + " ";
        edtTime.setText(aTime);
    }

    /**
     * Checks run in this order and stop at the first failure: name, phone, lead type, category,
     * follow-up date, and description. Each failure marks its field or shows a toast.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(edtClientName.getText().toString())) {
            edtClientName.setError("Enter client name");
            return false;
        }
        // When masking applies, the phone check uses the full number from the tag rather than the
        // masked text. A number shorter than 10 characters, or an empty one, fails.
        String phone = "" + edtPhoneNumberGetText();
        if (
                TextUtils.isEmpty(phone) || phone.length() < 10) {
            edtPhoneNumber.setError(getString(R.string.phone_validarion_error));
            return false;
        }


        int idLeadType = radioGroupLeadType.getCheckedRadioButtonId();

        if (idLeadType != R.id.rdb_cold &&
                idLeadType != R.id.rdb_hot &&
                idLeadType != R.id.rdb_warm &&
                idLeadType != R.id.rdb_other) {
            shortToast("Please Select Lead Type");
            return false;
        }

        // Position 0 is the placeholder that each category list puts first.
        if (spnLeadCategory.getSelectedItemPosition() == 0) {
            shortToast("Please Select Lead Category");
            return false;
        }

        // A follow-up needs only a date; an empty time field passes validation and is sent as an
        // empty string.
        if (getFollowUp().equalsIgnoreCase("Yes") && TextUtils.isEmpty(edtDate.getText().toString())) {
            edtDate.setError("Enter date");
            return false;
        }

        if (TextUtils.isEmpty(edtDesc.getText().toString())) {
            edtDesc.setError("Enter Description");
            return false;
        }

        return true;
    }
}
