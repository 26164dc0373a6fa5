/*
 * Shows the follow-up call history for one contact. The contact arrives as a serialized CallModel
 * under the "callmodel" extra. onCreate stores it, fills the header with the name and a number
 * that is masked with X's whenever Utils.isNoShow returns false, and wires the add action to
 * SaveNewCallDetailsActivity with the same model. On each onResume with a network, it POSTs the
 * user id, user type and contact number to the follow-up report endpoint. The "data" array of the
 * reply then fills a RecyclerView through CallRerportAdapter, or the no-record label is shown.
 */
package com.miroza.smartcalling.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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
import com.miroza.smartcalling.adapter.CallRerportAdapter;
import com.miroza.smartcalling.model.CallModel;
import com.miroza.smartcalling.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpReportDetailsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * The contact whose history is shown. initComponent, getParams and setListeners all
     * dereference it without a null check, so the launching intent must supply the "callmodel"
     * extra.
     */
    CallModel callModel;
    /**
     * Starts as an empty array and is replaced only when a reply holds at least one call. An empty
     * reply shows the no-record label but leaves the last list and adapter as they were.
     */
    CallModel[] mCallModels;
    CallRerportAdapter mCallRerportAdapter;
    TextView txtCallReportName, txtCallReportNumber, txtAdd;
    private TextView txtNoRecordFound;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_report_details);
        // getIntentData must run before initComponent and setListeners, because both of them read
        // callModel.
        getIntentData();
        setUpToolBar();
        initComponent();
        setListeners();
    }

    private void setUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setAppToolbar(toolbar, "");
    }

    private void getIntentData(){
        callModel = (CallModel) getIntent().getSerializableExtra("callmodel");
    }

    private void initComponent(){
        txtCallReportName = (TextView) findViewById(R.id.txtCallReportName);
        txtCallReportNumber = (TextView) findViewById(R.id.txtCallReportNubmer);
        txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);
        txtAdd = (TextView) findViewById(R.id.txtAdd);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Declares that adapter content changes cannot change the RecyclerView's own size, so item
        // updates need not trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCallModels = new CallModel[]{};
        txtCallReportName.setText("Name: "+callModel.getName());

        // Unless full numbers may be shown, keep only the first four digits
        String number = callModel.getNumber();
        String shownNumber = "";
        // When numbers are hidden, the first four characters are kept and six X's appended, so
        // "9876543210" shows as "9876XXXXXX" and a shorter number such as "121" as "121XXXXXX".
        if(!Utils.isNoShow(getApplicationContext()) && number != null){
            shownNumber = number.substring(0, Math.min(4, number.length()))+"XXXXXX";
        }else {
            // Also reached when the number is null, so the header then reads "Number: null"
            // through string concatenation.
            shownNumber = callModel.getNumber();
        }

        txtCallReportNumber.setText("Number: "+shownNumber);

    }

    /**
     * Runs on the first show and on every return to this screen, so the list is fetched again each
     * time. When offline, only the no-connection dialog appears and the list keeps its old
     * content.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isNetworkAvailable(this)) {
            getReport();
        } else {
            showNoConnectionDialog();
        }
    }
    private void getReport(){
        showProgressDialog(this, "Getting call report");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.callcrm.example/api/followupreport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Closed before parsing so the dialog is gone even when the JSON parse
                            // below throws.
                            closeProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();


                            // A missing status, or any value other than 1, counts as failure: the
                            // server's "message" is shown if present, otherwise the raw body.
                            if (!jsonObject.has("status") || jsonObject.getInt("status") != 1) {
                                if (jsonObject.has("message")) {
                                    showMessageDialog(FollowUpReportDetailsActivity.this, jsonObject.getString("message"));
                                } else {
                                    showMessageDialog(FollowUpReportDetailsActivity.this, response);
                                }
                            } else {
                                // getString returns the JSON text of "data", which Gson maps to an
                                // array. A missing "data" key throws JSONException and lands in
                                // the catch below.
                                CallModel[] callModels = gson.fromJson(jsonObject.getString("data"), CallModel[].class);
                                if (callModels != null && callModels.length > 0) {
                                    mCallModels = callModels;

                                    // A new adapter is built for each successful fetch rather than
                                    // updating the previous one.
                                    mCallRerportAdapter = new CallRerportAdapter(FollowUpReportDetailsActivity.this,mCallModels,"call");
                                    recyclerView.setAdapter(mCallRerportAdapter);
                                    txtNoRecordFound.setVisibility(View.GONE);
                                } else {
                                    txtNoRecordFound.setVisibility(View.VISIBLE);
                                }

                                Log.v(TAG, "" + callModels);
                            }
                            Log.d(TAG, response.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing key ends here, with the app's generic
                            // error text.
                            showMessageDialog(FollowUpReportDetailsActivity.this, getString(R.string.generic_exception));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                error.printStackTrace();
                closeProgressDialog();
                Toast.makeText(FollowUpReportDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the form body, so the user id and user type are
            // read from SharedPrefConst at send time, not when getReport starts.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", "" + SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid());
                params.put("user_type", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUser_type());
                params.put("number", callModel.getNumber());
                params.put("start", "");
                params.put("limit", "");
                Log.v(FollowUpReportDetailsActivity.class.getSimpleName(), "" + params);
                return params;
            }
        };
        // Added to the application-wide queue under the tag "summary request".
        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }
    private void setListeners(){
        // The model is stored as the view's tag and read back in the click handler, so a click
        // always forwards the model that was present when setListeners ran.
        txtAdd.setTag(callModel);
        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallModel callModel1 = (CallModel) v.getTag();
                Intent intent = new Intent(getApplicationContext(), SaveNewCallDetailsActivity.class);
                intent.putExtra("callmodel", callModel1);
                // The opened screen receives the same "callmodel" extra this screen got, plus
                // "addcall" as its type.
                intent.putExtra("type","addcall");
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty: txtAdd has its own anonymous listener, and nothing in this class registers the
     * activity itself as a click listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
