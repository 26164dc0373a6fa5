/*
 * Drives the background call watcher with phone-state broadcasts. A RINGING state gives the
 * number; OFFHOOK before IDLE yields call_status connected, while going straight to IDLE yields
 * notconnected. At IDLE the new-call form starts with a CallModel for that number. With isAuto off
 * the same sequence starts nothing, and destroying the service starts it again.
 */
package com.miroza.smartcalling.new_receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.activity.SaveNewCallDetailsActivity;
import com.miroza.smartcalling.model.CallModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class CallWatchingTest extends AppTestCase {

    @Test
    public void afterACallWithAutoOnTheFormOpensForTheNumber() {
        signIn("asha", "asha@123");
        Robolectric.setupService(TempBackgroundService.class);
        // Login queued the dashboard start; clearing it leaves only what the watcher starts.
        shadowOf(app).clearNextStartedActivities();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9812345678");
        // The OFFHOOK and IDLE broadcasts carry no number, so the form's number has to come from
        // the earlier RINGING broadcast.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveNewCallDetailsActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("9812345678", ((CallModel) form.getSerializableExtra("callmodel")).getNumber());
        assertEquals("connected", form.getStringExtra("call_status"));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9887766554");
        // Going from ringing straight to idle, with no off-hook state, is reported as
        // notconnected.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        form = shadowOf(app).getNextStartedActivity();
        assertEquals("9887766554", ((CallModel) form.getSerializableExtra("callmodel")).getNumber());
        assertEquals("notconnected", form.getStringExtra("call_status"));

        // With isAuto off, even a full connected sequence must not start the form.
        SharedPrefConst.getInstance(app).setBoolean("isAuto", false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9812345678");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void phoneState(String state, String number) {
        // The number extra is added even when it is null, as in the OFFHOOK and IDLE broadcasts
        // this test sends.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling the main looper runs the receiver and any posted work before the caller checks
        // the started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void destroyedServiceIsStartedAgain() {
        signIn("asha", "asha@123");
        ServiceController<TempBackgroundService> service = Robolectric.buildService(TempBackgroundService.class).create();
        // Clearing first ensures that any service found afterwards was started by destroy, not by
        // login or create.
        shadowOf(app).clearStartedServices();
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TempBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
