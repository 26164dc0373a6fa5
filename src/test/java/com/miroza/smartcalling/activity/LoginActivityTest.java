package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signsInAndOpensDashboard() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_username)).setText("asha");
        ((EditText) login.findViewById(R.id.edt_password)).setText("asha@123");
        login.findViewById(R.id.btn_submit).performClick();
        waitFor("the dashboard", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPrefConst.getInstance(app).isLoggedIn());
        assertEquals("asha", SharedPrefConst.getInstance(app).getUserData().getUsername());
    }
}
