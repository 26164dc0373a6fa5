/*
 * Gives each screen one reusable progress dialog, OK-only message dialogs that can call back an
 * IClickListener, toasts, and a toolbar whose up arrow closes the screen. A screen shows the
 * progress dialog before a request. It must then call closeProgressDialog when the answer or error
 * arrives, because the user cannot cancel the dialog.
 */
package com.miroza.smartcalling.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * The dialogs, toasts and toolbar every screen after the splash shares.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Made on the first showProgressDialog call and reused after that, so the context passed in
     * later calls is ignored.
     */
    private ProgressDialog mProgressDialog;

    public void showProgressDialog(Context context, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // Not cancellable, so only closeProgressDialog takes it down.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showMessageDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showMessageDialog(Context context, String message, final IClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the no-argument onClick is called; a null listener just closes the
                        // dialog.
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .show();
    }

    public void showNoConnectionDialog() {
        showMessageDialog(this, "No internet connection. Please check your network and try again.");
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void shortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setAppToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists to configure.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void logE(Class<?> cls, String message) {
        Log.e(cls.getSimpleName(), message);
    }
}
