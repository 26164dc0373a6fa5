/*
 * Covers the login screen. A good sign-in must open the dashboard with the task cleared, store the
 * session flag and user data, switch auto mode on, schedule two alarms and start the background
 * service. Bad attempts are refused in order: a toast for an empty username, a toast for an empty
 * password, a dialog when offline, and the server's wrong-password dialog. After these the session
 * stays logged out.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.new_receiver.TempBackgroundService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signInStoresSessionSetsAlarmsStartsWatcherAndOpensDashboard() {
        LoginActivity login = signIn("asha", "asha@123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // With CLEAR_TASK set, pressing Back on the dashboard cannot return to the login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        SharedPrefConst session = SharedPrefConst.getInstance(app);
        assertTrue(session.isLoggedIn());
        // The asha account is expected to carry user id 101, with Site visit as its first hot
        // category.
        assertEquals(101, session.getUserData().getUserid());
        assertEquals("Site visit", session.getUserData().getCategories().getHot()[0]);
        // CallWatchingTest depends on isAuto being on to open the form after calls.
        assertTrue(session.getBoolean("isAuto", false));
        // Exactly two alarms are expected; OfflineSyncTest fires the one whose intent names a
        // component.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(TempBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refusesEmptyFieldsNoNetworkAndWrongPassword() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_submit).performClick();
        // The username is checked before the password, so the first toast names the username.
        assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_username)).setText("asha");
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_password)).setText("wrong");
        setOnline(false);
        // With both fields filled, the network check comes next and stops the sign-in before any
        // request is sent.
        login.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialogMessage().startsWith("No internet connection"));

        setOnline(true);
        // signIn is reused with a bad password, and its result is checked only through the dialog
        // and the session.
        login = signIn("asha", "wrong");
        assertEquals("Invalid username or password", dialogMessage());
        assertFalse(SharedPrefConst.getInstance(app).isLoggedIn());
    }
}
