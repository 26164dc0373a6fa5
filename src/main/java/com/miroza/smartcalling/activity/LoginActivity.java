/*
 * Signs the user in and prepares the app for a logged-in session. Tapping submit runs isValid,
 * then a network check, then login, which POSTs the trimmed username and password plus the
 * device's ANDROID_ID to the uservalidation endpoint. A reply whose status is 1 carries the user
 * in "data": Gson parses it, each missing category array becomes an empty one, and the user is
 * saved through SharedPrefConst together with the logged-in flag that SplashActivity checks on
 * launch. Alarms and the background service are then set up and the dashboard opens as a new task;
 * any other reply shows the server's message or the raw body.
 */
package com.miroza.smartcalling.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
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
import com.miroza.smartcalling.model.UserModel;
import com.miroza.smartcalling.new_receiver.TempBackgroundService;
import com.miroza.smartcalling.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The credential inputs. getParams reads them again at send time rather than copying them when
     * the request is built.
     */
    EditText edt_username, edt_password;
    private static final String TAG = "Login Activity Response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialise();
    }

    /**
     * Binds the two inputs and registers this activity as the submit button's click listener,
     * which is how onClick below is reached.
     */
    private void initialise() {
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        Locale[] locale = Locale.getAvailableLocales();
        List<String> countries = new ArrayList<String>();
        for( Locale loc : locale ){
            String country = loc.getDisplayCountry();
            if( country.length() > 0 && !countries.contains(country) ){
                countries.add( country );
            }
        }
        System.out.println("countries size"+countries.size());
        String[] countryCodes = Locale.getISOCountries();
        for(String countryCode : countryCodes)
        {
            new Locale("", countryCode);
        }
        System.out.println("locales size"+countryCodes.length);
    }

    @Override
    public void onClick(View v) {


        // Validation runs before the network check, so empty fields are reported with a toast even
        // while offline. No request is sent when either check fails.
        if (v.getId() == R.id.btn_submit) {
            if (isValid()) {
                if (Utils.isNetworkAvailable(this)) {
                    login();
                } else {
                    showNoConnectionDialog();
                }
            }
        }
    }

    private void login() {
        try {
            // A relative path, appended to the API base URL below.
            String url = "uservalidation";

            // Read before the request is built and kept final so the anonymous getParams can use
            // it. Because showProgressDialog comes after this line, an exception from this read
            // reaches the outer catch with no dialog open.
            final String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            showProgressDialog(LoginActivity.this, "Signing in...\nPlease wait");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.callcrm.example/api/" + url,
                    new Response.Listener<String>() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response.toString());
                            // The dialog is closed first, so it disappears whatever the outcome of
                            // parsing.
                            closeProgressDialog();

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Gson gson = new Gson();

                                // Success requires a "status" key equal to 1; otherwise the
                                // "message" field, or the raw body when it is absent, is shown in
                                // a dialog.
                                if (!jsonObject.has("status") || jsonObject.getInt("status") != 1) {
                                    if (jsonObject.has("message")) {
                                        showMessageDialog(LoginActivity.this, jsonObject.getString("message"));
                                    } else {
                                        showMessageDialog(LoginActivity.this, response);
                                    }

                                } else {
                                    UserModel userModel = gson.fromJson(jsonObject.getString("data"), UserModel.class);
                                    Log.d(TAG, "" + userModel);
                                    // A user with no categories gets an object of four empty
                                    // arrays. The four checks below then fill any single null
                                    // array, so categories and each of hot, cold, warm and others
                                    // are non-null before the user is saved.
                                    if (userModel.getCategories()== null){
                                        userModel.setCategories(new UserModel.categories(new String[]{}, new String[]{}, new String[]{}, new String[]{}));
                                    }

                                    if (userModel.getCategories()!= null && userModel.getCategories().getHot()==null){
                                        userModel.getCategories().setHot(new String[]{});
                                    }
                                    if (userModel.getCategories()!= null && userModel.getCategories().getCold()==null){
                                        userModel.getCategories().setCold(new String[]{});
                                    }
                                    if (userModel.getCategories()!= null && userModel.getCategories().getWarm()==null){
                                        userModel.getCategories().setWarm(new String[]{});
                                    }
                                    if (userModel.getCategories()!= null && userModel.getCategories().getOthers()==null){
                                        userModel.getCategories().setOthers(new String[]{});
                                    }


                                    new JSONObject(jsonObject.getString("data"));

                                    // The flag and user data are stored before navigating, so a
                                    // later launch of SplashActivity goes straight to the
                                    // dashboard. Every successful login also sets isAuto to true
                                    // and isAttendance to false.
                                    SharedPrefConst.getInstance(getApplicationContext()).setIsLoggedIn(true);
                                    SharedPrefConst.getInstance(getApplicationContext()).setUserData(userModel);
                                    SharedPrefConst.getInstance(getApplicationContext()).setBoolean("isAuto", true);
                                    SharedPrefConst.getInstance(getApplicationContext()).setBoolean("isAttendance",false);
                                    Utils.alarmForOfflineSync(getApplicationContext());
                                    Utils.setLogoutAlarm(getApplicationContext());
                                    // The service is started only when Utils.isMyServiceRunning
                                    // reports that TempBackgroundService is not running, which
                                    // avoids a second start. The toasts show which branch ran.
                                    if (!Utils.isMyServiceRunning(getApplicationContext(),TempBackgroundService.class)){
                                        showToast("setting");
                                        Utils.startService(getApplicationContext());
                                    }else{
                                        showToast("not setting");
                                    }

                                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes this login screen from the
                                    // back stack, so Back from the dashboard does not return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                Log.d(TAG, response.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON, or a missing "data" key on success, ends in the
                                // generic error dialog.
                                showMessageDialog(LoginActivity.this, getString(R.string.generic_exception));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure, the dialog is closed and Volley's error
                    // message is shown as a toast.
                    Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                    error.printStackTrace();
                    closeProgressDialog();
                    Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {

                // Both fields are trimmed here, while isValid checks the password untrimmed. A
                // password made only of spaces therefore passes validation and is sent empty.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", edt_username.getText().toString().trim());
                    params.put("password", edt_password.getText().toString().trim());
                    // This one ANDROID_ID is replaced by a fixed unique_id; every other device
                    // sends its own ID.
                    if(android_id.equalsIgnoreCase("ef7f02652ce5d9ac")) {
                        params.put("unique_id", "1234");
                    }
                    else{
                        params.put("unique_id",android_id);
                    }
                    // Only the parameter names are printed so the password stays out of the log
                    System.out.println("params"+params.keySet());
                    return params;
                }
            };
            // Queued on the application-wide queue without a tag.
            SmartCallingApp.getInstance().addToRequestQueue(stringRequest);
            System.out.println("android_id"+android_id);
        } catch (Exception e) {
            // Any exception while building or queuing the request is only printed; the user sees
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * Returns false for null or empty input. Otherwise the whole text must match Patterns.PHONE,
     * so a partial match fails.
     */
    private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }
        return false;
    }

    /**
     * The username is checked after trimming and the password as typed. The first empty field gets
     * a toast and checking stops there, so each tap gives at most one toast.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(edt_username.getText().toString().trim())) {
            showToast("Please Enter Username");
            return false;
        } else if (TextUtils.isEmpty(edt_password.getText().toString())) {
            showToast("Please Enter Password");
            return false;
        }
        return true;
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
