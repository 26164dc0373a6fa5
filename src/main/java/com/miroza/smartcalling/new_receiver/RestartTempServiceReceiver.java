package com.miroza.smartcalling.new_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.util.Utils;

/**
 * Starts TempBackgroundService again when it is destroyed, and after the phone boots, while a user
 * is logged in.
 */
public class RestartTempServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SharedPrefConst.getInstance(context).isLoggedIn()) {
            Utils.startService(context);
        }
    }
}
