package com.miroza.smartcalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.miroza.smartcalling.activity.CallReportActivity3;
import com.miroza.smartcalling.activity.LoginActivity;
import com.miroza.smartcalling.activity.SaveNewCallDetailsActivity;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.List;
import java.util.function.BooleanSupplier;

import crmstub.CrmServer;

/**
 * The app on a fresh Robolectric device, the CRM server stand-in running, and the ways a user
 * waits for an answer from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final AtomicInteger numbers = new AtomicInteger();
    protected Application app;
    private NetworkInfo network;

    @Before
    public void startDevice() throws Exception {
        CrmServer.start();
        // The app keeps its preferences object for the life of the process: a new device, a new one.
        SharedPrefConst.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Every real device has an ANDROID_ID (the login sends it); Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6c1a2b9d8e7f60");
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the intent names, as Android would. */
    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Takes the device off the network, or back on. */
    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** Answers the screen's permission request as a user allowing them all. */
    protected void allowRequestedPermissions(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The system's permission screen has answered.
        shadowOf(screen).clearNextStartedActivities();
    }

    /** A ten-digit number no other test of this run uses (the stand-in keeps every call of the run). */
    protected static String uniqueNumber() {
        return String.valueOf(9800000000L + numbers.incrementAndGet());
    }

    /** Signs in from the login screen as a user would; returns the login screen once the dashboard is asked for. */
    protected static LoginActivity signIn(String username, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_username)).setText(username);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        waitFor("the login answer", () -> shadowOf(login).peekNextStartedActivity() != null || dialogMessage() != null);
        return login;
    }

    /**
     * Logs a call from the dashboard's Dialer card form and waits for the server's answer;
     * followUpDate null means no follow-up. Returns the form.
     */
    protected static SaveNewCallDetailsActivity logCall(String name, String number, int leadType, String followUpDate) {
        SaveNewCallDetailsActivity form = open(SaveNewCallDetailsActivity.class, new Intent().putExtra("call_history", "0"));
        ((EditText) form.findViewById(R.id.edt_client_name)).setText(name);
        ((EditText) form.findViewById(R.id.edt_phone_number)).setText(number);
        ((RadioButton) form.findViewById(leadType)).setChecked(true);
        ((Spinner) form.findViewById(R.id.spnLeadCategory)).setSelection(1);
        ((RadioButton) form.findViewById(followUpDate == null ? R.id.rdb_fno : R.id.rdb_fyes)).setChecked(true);
        ((EditText) form.findViewById(R.id.edt_date)).setText(followUpDate);
        ((EditText) form.findViewById(R.id.edt_description)).setText("Talked about " + name);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the save answer", () -> dialogMessage() != null);
        return form;
    }

    /**
     * Stores a call straight on the server, as its other clients may; here one whose number the
     * app's own form would refuse, such as a short service number. followUpDate null means none.
     */
    protected static void storeOnServer(String userid, String name, String number, String followUpDate) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL("https://crm.example/api/savecallerdetails").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("userid=" + userid + "&name=" + name + "&number=" + number + "&lead_type=hot&call_status=connected"
                + (followUpDate == null ? "&is_followup=0" : "&is_followup=1&followup_date=" + followUpDate)).getBytes(StandardCharsets.UTF_8));
        assertEquals(HttpURLConnection.HTTP_OK, post.getResponseCode());
    }

    /** The message of the alert dialog showing now, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog showing now. */
    protected static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the date in the date picker the field opens, as a user would. */
    protected static void pickDate(View field, LocalDate date) {
        field.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The texts of each row of a report table, the header row first. */
    protected static List<List<String>> rows(TableLayout table) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            rows.add(texts(table.getChildAt(i)));
        }
        return rows;
    }

    /** The index of the report row whose first column is name (row 0 is the header). */
    protected static int indexOfRow(List<List<String>> rows, String name) {
        for (int i = 1; i < rows.size(); i++) {
            if (rows.get(i).get(0).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + rows);
    }

    /** The rows a call list shows, once it has its calls. */
    protected static List<View> listedCalls(RecyclerView list) {
        waitFor("the calls", () -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The calls the number's history screen lists. */
    protected static List<View> historyOf(String number) {
        CallModel called = new CallModel();
        called.setNumber(number);
        return listedCalls(open(CallReportActivity3.class, new Intent().putExtra("callmodel", called)).findViewById(R.id.recyclerView));
    }

    /** Every text and hint the screen shows, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText(), hint = ((TextView) view).getHint();
            texts.add((text.length() > 0 || hint == null ? text : hint).toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
