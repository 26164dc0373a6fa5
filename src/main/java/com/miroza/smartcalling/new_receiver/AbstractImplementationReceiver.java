package com.miroza.smartcalling.new_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.activity.SaveNewCallDetailsActivity;
import com.miroza.smartcalling.model.CallModel;

/**
 * Follows the phone's calls while TempBackgroundService runs: keeps the number and the last state,
 * and when the phone goes idle after a call, with Auto on, opens the new-call form for that number,
 * "connected" when the call went off-hook, else "notconnected".
 */
public class AbstractImplementationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPrefConst sharedPrefConst = SharedPrefConst.getInstance(context);
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            sharedPrefConst.setPhoneNumber(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number != null) {
            sharedPrefConst.setPhoneNumber(number);
        }
        String lastState = sharedPrefConst.getAction();
        boolean afterCall = TelephonyManager.EXTRA_STATE_RINGING.equals(lastState) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && afterCall && sharedPrefConst.getBoolean("isAuto", false)) {
            CallModel callModel = new CallModel();
            callModel.setNumber(sharedPrefConst.getPhoneNumber());
            Intent form = new Intent(context, SaveNewCallDetailsActivity.class);
            form.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            form.putExtra("callmodel", callModel);
            form.putExtra("call_status", TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState) ? "connected" : "notconnected");
            context.startActivity(form);
        }
        sharedPrefConst.setAction(state);
    }
}
