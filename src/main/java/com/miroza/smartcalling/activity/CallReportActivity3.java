/*
 * Shows the calls logged for one number picked in the report table. The CallModel arrives under
 * the "callmodel" extra and must be present, since initComponent, getParams and setListeners all
 * read it; its name and masked number fill the header texts. Each resume posts the number as
 * number_id to the call-report endpoint. When the server returns a non-empty list, it is shown in
 * the RecyclerView through CallRerportAdapter in "call" mode. The add text opens
 * SaveNewCallDetailsActivity for the same model, and coming back triggers a fresh fetch through
 * onResume.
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

public class CallReportActivity3 extends BaseActivity implements View.OnClickListener {

    public final String TAG = getClass().getSimpleName();
    private TextView txtNoRecordFound;
    /**
     * Starts as an empty array and is replaced only by a non-empty result.
     */
    CallModel[] mCallModels;
    CallModel callModel;
    RecyclerView recyclerView;
    CallRerportAdapter mCallRerportAdapter;
    TextView txtCallReportName, txtCallReportNumber, txtAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_report3);
        // getIntentData must run before initComponent and setListeners, which both read callModel.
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
        callModel = (CallModel) getIntent().getSerializableExtra("callmodel");
    }

    private void initComponent() {
        txtCallReportName = findViewById(R.id.txtCallReportName);
        txtCallReportNumber = findViewById(R.id.txtCallReportNubmer);
        txtAdd = findViewById(R.id.txtAdd);
        txtNoRecordFound = findViewById(R.id.txtNoRecordFound);
        recyclerView = findViewById(R.id.recyclerView);
        // Uses the default vertical LinearLayoutManager. No adapter is attached until the first
        // non-empty result arrives.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mCallModels = new CallModel[0];
        txtCallReportName.setText("Name: " + callModel.getName());
        String number = callModel.getNumber();
        // Same rule as the report table: unless isNoShow, only the first four characters (or fewer,
        // for a shorter number) are shown followed by six X's.
        if (!Utils.isNoShow(getApplicationContext()) && number != null) {
            number = number.substring(0, Math.min(4, number.length())) + "XXXXXX";
        } else {
            number = callModel.getNumber();
        }
        txtCallReportNumber.setText("Number: " + number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions are printed and swallowed. Fetching on every resume means the list is
        // reloaded after a call is added in the next screen.
        try {
            getReport();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getReport() {
        showProgressDialog(this, "Getting call report");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/callreport",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            closeProgressDialog();

                            JSONObject json = new JSONObject(response);

                            CallModel[] callModels=null;

                            Gson gson = new Gson();
                            // Only status 1 counts as success; other statuses show the server's
                            // message, or the raw body when there is none.
                            if (json.has("status") && json.getInt("status") == 1) {
                                callModels =gson.fromJson(json.getString("data"), CallModel[].class);
                                if (callModels!=null && callModels.length>0){
                                    // The adapter is rebuilt from the new array each time. On an
                                    // empty result the previous adapter remains attached.
                                    mCallModels = callModels;
                                    mCallRerportAdapter = new CallRerportAdapter(CallReportActivity3.this, mCallModels, "call");
                                    recyclerView.setAdapter(mCallRerportAdapter);
                                    txtNoRecordFound.setVisibility(View.GONE);
                                }else{
                                    txtNoRecordFound.setVisibility(View.VISIBLE);
                                }

                                Log.v(TAG, "" + callModels);
                            } else {
                                if (json.has("message")) {
                                    showMessageDialog(CallReportActivity3.this, json.getString("message"));
                                } else {
                                    showMessageDialog(CallReportActivity3.this, response);
                                }

                            }
                            Log.d(TAG, response.toString());

                        } catch (JSONException e) {
                            // A body that is not valid JSON, a non-integer status or a missing
                            // data field ends with the generic error text.
                            e.printStackTrace();
                            showMessageDialog(CallReportActivity3.this, getString(R.string.generic_exception));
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
                Toast.makeText(CallReportActivity3.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", "" + SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid());
                params.put("user_type", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUser_type());
                // The unmasked number from the model is sent, not the masked text shown on screen.
                // start and limit are sent empty, as in the report search.
                params.put("number_id", callModel.getNumber());
                params.put("start", "");
                params.put("limit", "");
                Log.v("CallReportActivity3", "" + params);
                return params;

            }

        };

        // Adding request to request queue
        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }


    private void setListeners() {
        // The model is stored on the view's tag and read back on click.
        txtAdd.setTag(callModel);
        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallModel mCallModel = (CallModel) view.getTag();
                Intent intent = new Intent(getApplicationContext(), SaveNewCallDetailsActivity.class);
                intent.putExtra("callmodel", mCallModel);
                // The "type" extra of "addcall" is passed to SaveNewCallDetailsActivity together
                // with the model.
                intent.putExtra("type", "addcall");
                startActivity(intent);
            }
        });
    }



    @Override
    public void onClick(View view) {

    }
}
