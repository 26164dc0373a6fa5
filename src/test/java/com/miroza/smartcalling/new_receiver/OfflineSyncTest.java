/*
 * Shows that a call logged offline is kept in a file whose name is listed in the session. Once the
 * network is back and the sync alarm fires, the file is removed and the server history holds the
 * call once.
 */
package com.miroza.smartcalling.new_receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class OfflineSyncTest extends AppTestCase {

    @Test
    public void callLoggedOfflineIsKeptThenSentByTheSyncAlarm() throws Exception {
        signIn("asha", "asha@123");
        setOnline(false);
        String number = uniqueNumber();
        logCall("Offline", number, R.id.rdb_hot, null);
        assertEquals("No internet connection: the call is kept and will be sent once the network is back.", dialogMessage());
        // The session lists the names of kept files; one offline save leaves exactly one.
        List<String> kept = SharedPrefConst.getInstance(app).getFileList();
        assertEquals(1, kept.size());
        // getFileStreamPath resolves the name inside the app's private files directory.
        File report = app.getFileStreamPath(kept.get(0));
        assertTrue(report.exists());

        setOnline(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Of the scheduled alarms, the one whose saved intent names a component is fired directly.
        shadowOf(alarms).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent() != null)
                .findFirst().get().operation.send();
        // The file's deletion is the sign that the upload finished.
        waitFor("the kept call to be sent", () -> !report.exists());
        assertTrue(SharedPrefConst.getInstance(app).getFileList().isEmpty());
        // A single history entry shows the kept call was sent exactly once.
        assertEquals(1, historyOf(number).size());
    }
}
