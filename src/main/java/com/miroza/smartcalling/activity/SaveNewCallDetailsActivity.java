/*
 * Reuses the edit screen's layout, fields and checks to log a fresh call, building a ReportModel
 * from the stored user and the form fields. On submit it posts the report when the device has
 * network, and otherwise serializes it to a private file. newSaveRequest turns any report into a
 * form POST. OfflineSyncReceiver shares it and later sends the kept files through it.
 */
package com.miroza.smartcalling.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SmartCallingApp;
import com.miroza.smartcalling.model.CallModel;
import com.miroza.smartcalling.model.ReportModel;
import com.miroza.smartcalling.model.UserModel;
import com.miroza.smartcalling.util.Utils;
import com.miroza.smartcalling.widgets.DrawableClickListener;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form to log a new call: the edit screen's form and checks, the number taken from the call it
 * was opened for (the "callmodel" extra, if any), and a new record posted instead of an update.
 * Without network the report is kept in a file for OfflineSyncReceiver.
 */
public class SaveNewCallDetailsActivity extends EditCallFollowupDetailsActivity {

    /**
     * Closes the screen once a success dialog is confirmed; the one-argument callback does nothing
     * here.
     */
    private final IClickListener closeOnOk = new IClickListener() {
        @Override
        public void onClick() {
            finish();
        }

        @Override
        public void onClick(Object object) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the edit screen, the number can be typed here, and the field's icon dials
        // whatever number it holds.
        edtPhoneNumber.setEnabled(true);
        edtPhoneNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + edtPhoneNumberGetText())));
            }
        });
        // mCaller is the call the form was opened for, or an empty one, so newReport can read its
        // number type in both cases.
        mCaller = callModel != null ? callModel : new CallModel();
        if (callModel != null) {
            edtClientName.setText(callModel.getName());
            edtPhoneNumberSetText(callModel.getNumber());
        }
    }

    /**
     * A new call has no stored record to load.
     */
    @Override
    public void getNumberDetails() {
    }

    /**
     * A number typed into the empty form is read as typed, even where numbers are masked.
     */
    @Override
    public String edtPhoneNumberGetText() {
        return edtPhoneNumber.getTag() == null ? edtPhoneNumber.getText().toString().trim() : super.edtPhoneNumberGetText();
    }

    @Override
    public void onClick(View view) {
        // Clicks other than submit keep the parent's handling; submit goes on only when isValid
        // passes.
        if (view.getId() != R.id.btn_submit) {
            super.onClick(view);
        } else if (isValid()) {
            if (Utils.isNetworkAvailable(this)) {
                save(newReport());
            } else {
                keepOffline(newReport());
            }
        }
    }

    private ReportModel newReport() {
        UserModel user = sharedPrefConst.getUserData();
        String number = edtPhoneNumberGetText();
        // The follow-up date and time are sent only when isFollowUp is "1"; otherwise they stay
        // null.
        boolean followUp = isFollowUp.equalsIgnoreCase("1");
        String callStatus = getIntent().getStringExtra("call_status");
        // The number fills two report fields. A blank number type is sent as "n". A missing
        // call_status extra, as when the form is opened by hand, counts as "connected".
        return new ReportModel(user.getUser_type(), user.getUserid(), user.getUsername(), user.getParent_id(),
                user.getIs_assign_cp(), user.getIs_assign_sales(), edtClientName.getText().toString(), number, number,
                TextUtils.isEmpty(mCaller.getNumber_type()) ? "n" : mCaller.getNumber_type(), getLeadType(), leadCategoty,
                isFollowUp, followUp ? edtDate.getText().toString() : null, followUp ? edtTime.getText().toString() : null,
                callStatus == null ? "connected" : callStatus, edtDesc.getText().toString(), getIntent().getStringExtra("call_history"));
    }

    private void save(ReportModel report) {
        showProgressDialog(this, "saving call details...\nPlease wait");
        SmartCallingApp.getInstance().addToRequestQueue(newSaveRequest(report, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 means the call was stored: its message is shown and OK closes the
                    // screen. Other answers leave the form open and show the server's message or,
                    // without one, the raw body.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        showMessageDialog(SaveNewCallDetailsActivity.this, jsonObject.getString("message"), closeOnOk);
                    } else if (jsonObject.has("message")) {
                        showMessageDialog(SaveNewCallDetailsActivity.this, jsonObject.getString("message"));
                    } else {
                        showMessageDialog(SaveNewCallDetailsActivity.this, response);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or a status that is not a number, lands here.
                    e.printStackTrace();
                    showMessageDialog(SaveNewCallDetailsActivity.this, getString(R.string.generic_exception));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                // A network error is only toasted; the report is not written to a file in this
                // case.
                Toast.makeText(SaveNewCallDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Keeps the report in a file, its name in SharedPrefConst's file list, for OfflineSyncReceiver.
     */
    private void keepOffline(ReportModel report) {
        // Named from the current time in milliseconds, for example "report_12345.ser" at time
        // 12345.
        String fileName = "report_" + System.currentTimeMillis() + ".ser";
        // The try-with-resources closes the stream, and the object is written before its file name
        // is recorded.
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(fileName, MODE_PRIVATE))) {
            out.writeObject(report);
            sharedPrefConst.setFileList(new ArrayList<String>());
            sharedPrefConst.addFileName(fileName);
            showMessageDialog(this, "No internet connection: the call is kept and will be sent once the network is back.", closeOnOk);
        } catch (IOException e) {
            e.printStackTrace();
            showMessageDialog(this, getString(R.string.generic_exception));
        }
    }

    /**
     * The request that stores report on the server as a new call, its fields as the parameters.
     */
    public static StringRequest newSaveRequest(ReportModel report, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Gson gson = new Gson();
        // Gson writes the report to JSON and reads it back as a string map, so each field becomes
        // one form parameter under its field name. By Gson's default, fields left null, such as
        // the follow-up date, are dropped and not sent.
        final Map<String, String> params = gson.fromJson(gson.toJson(report), new TypeToken<Map<String, String>>() {
        }.getType());
        return new StringRequest(Request.Method.POST, "https://crm.example/api/savecallerdetails", listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map form-encoded as the POST body.
                return params;
            }
        };
    }
}
