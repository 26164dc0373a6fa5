package com.miroza.smartcalling.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;

import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.activity.LoginActivity;

public class DialogHelper {
    /**
     * Asks to confirm; yes forgets the session and opens the login screen on a new task. The
     * context may be a receiver's, so the dialog is the platform's, which needs no AppCompat theme.
     */
    public static void showLogoutDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPrefConst.getInstance(context).clearSharedPref();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
