/*
 * Reads the names of kept reports from stored preferences, turns each file back into a
 * ReportModel, and queues it through the same save request the new-call form uses. The requests
 * run after onReceive returns. Files are therefore deleted later, in the response callbacks, while
 * the name list is cleared at once.
 */
package com.miroza.smartcalling.new_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.SmartCallingApp;
import com.miroza.smartcalling.activity.SaveNewCallDetailsActivity;
import com.miroza.smartcalling.model.ReportModel;
import com.miroza.smartcalling.util.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Woken by the alarm Utils.alarmForOfflineSync sets: when there is network, sends every report
 * kept while there was none, deletes each one the server took, and empties the list.
 */
public class OfflineSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPrefConst sharedPrefConst = SharedPrefConst.getInstance(context);
        List<String> fileList = sharedPrefConst.getFileList();
        // Without names or without network nothing is read, and the list stays for the next alarm.
        if (fileList == null || fileList.isEmpty() || !Utils.isNetworkAvailable(context)) {
            return;
        }
        for (final String fileName : fileList) {
            // Each file is opened on its own, so an unreadable file skips only that report.
            try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
                ReportModel report = (ReportModel) in.readObject();
                SmartCallingApp.getInstance().addToRequestQueue(SaveNewCallDetailsActivity.newSaveRequest(report,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Only status 1 deletes the file. Any other answer, a network
                                    // error or a body without a status leaves it on disk.
                                    if (new JSONObject(response).getInt("status") == 1) {
                                        context.deleteFile(fileName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("OfflineSyncReceiver", "Error: " + error.getMessage());
                            }
                        }));
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The list is emptied as soon as every file is queued, before any response arrives.
        sharedPrefConst.clearList("file_list");
    }
}
