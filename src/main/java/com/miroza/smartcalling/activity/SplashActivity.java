/*
 * Launch screen that holds the user until nine runtime permissions are granted, then routes by
 * login state. onCreate asks checkPermission whether all nine are held. If so, startApp runs at
 * once; otherwise the whole perms array is requested, and onRequestPermissionsResult continues
 * only when every result is granted. A partial grant shows a snackbar, plus a dialog that
 * re-requests the set while the system still allows a rationale for some permission. startApp
 * posts a three-second delayed task on a main-thread Handler that opens the dashboard or the login
 * screen, clears the task and finishes; onDestroy removes that pending task.
 */
package com.miroza.smartcalling.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;

public class SplashActivity extends AppCompatActivity {
    /**
     * Echoed back in onRequestPermissionsResult; any other request code falls through the switch
     * and is ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults by position in this order
     * (index 0 is location, index 8 is boot completed). checkPermission lists the same nine
     * separately, so adding or moving a permission means changing all three places.
     */
    String[] perms = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When everything is already granted, no prompt appears and navigation starts directly.
        if (checkPermission()) {
            startApp();
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        // The full array is requested, including permissions already granted, so the results come
        // back in perms order.
        ActivityCompat.requestPermissions(this, perms, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which the system returns when the request is interrupted,
                // skips all handling and leaves the splash on screen.
                if (grantResults.length > 0) {
                    boolean access_fine_location = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean call_phone = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean read_call_log = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean write_external_storage = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean read_external_storage = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean record_audio = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    boolean process_outgoing_calls = grantResults[6] == PackageManager.PERMISSION_GRANTED;
                    boolean read_phone_state = grantResults[7] == PackageManager.PERMISSION_GRANTED;
                    boolean boot_complete = grantResults[8] == PackageManager.PERMISSION_GRANTED;

                    // All nine must be granted; a single denial takes the else branch.
                    if (call_phone && read_call_log && write_external_storage && access_fine_location && process_outgoing_calls && read_external_storage && record_audio && read_phone_state && boot_complete) {
                        Snackbar.make(findViewById(android.R.id.content), "Permission Granted, Now you can access app.", Snackbar.LENGTH_LONG).show();
                        startApp();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "Permission Denied, You cannot access storage calls and location.", Snackbar.LENGTH_LONG).show();

                        // shouldShowRequestPermissionRationale and Activity.requestPermissions
                        // exist only from API 23, hence the version checks here and inside the
                        // dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The prompt only returns when the system still allows a rationale for
                            // one of the permissions; once all denied ones are refused for good,
                            // only the snackbar appears and the app goes no further.
                            boolean rationale = false;
                            for (String perm : perms) {
                                rationale |= shouldShowRequestPermissionRationale(perm);
                            }
                            if (rationale) {
                                // OK re-requests the same array, which brings the result back into
                                // this method. Cancel only dismisses the dialog and leaves the
                                // splash without navigation.
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(perms, PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                // Returning here has the same effect as the break below; the
                                // dialog is the last step for this result.
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread. startApp posts to
     * it and onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message. A splash destroyed within the
        // delay therefore never starts the next screen or calls finish.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds and shows a two-button dialog in which only the OK button gets a listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void startApp() {
        // Waits 3000 ms on the main thread, then opens the dashboard if a login is stored, else
        // the login screen; leaving the splash before then cancels it (onDestroy).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // Reads the flag that LoginActivity sets after a successful login.
                if (SharedPrefConst.getInstance(SplashActivity.this).isLoggedIn()) {
                    intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    // NEW_TASK with CLEAR_TASK leaves the opened screen alone on a fresh task, so
                    // Back does not return to the splash; the login branch uses the same flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // Runs after either branch has started its screen.
                finish();
            }
        }, 3000);
    }

    /**
     * Checks each of the nine permissions on its own with ContextCompat.checkSelfPermission. It
     * returns true only when every one is granted, so a single missing permission sends onCreate
     * to requestPermission.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        int result5 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALL_LOG);
        int result6 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result7 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result8 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        int result9 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.PROCESS_OUTGOING_CALLS);
        int result10 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int result11 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED);
        return result == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED &&
                result5 == PackageManager.PERMISSION_GRANTED &&
                result6 == PackageManager.PERMISSION_GRANTED &&
                result7 == PackageManager.PERMISSION_GRANTED &&
                result8 == PackageManager.PERMISSION_GRANTED &&
                result9 == PackageManager.PERMISSION_GRANTED &&
                result10 == PackageManager.PERMISSION_GRANTED &&
                result11 == PackageManager.PERMISSION_GRANTED;
    }
}
