/*
 * Runs as a started, non-bound service that listens for phone-state and outgoing-call broadcasts
 * while it is alive. onCreate registers the receiver and, on Android 8.0 and later, moves the
 * service to the foreground with a minimal notification. onDestroy unregisters that same receiver
 * and sends an explicit broadcast to RestartTempServiceReceiver, and toasts mark each lifecycle
 * step.
 */
package com.miroza.smartcalling.new_receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.miroza.smartcalling.R;
import com.miroza.smartcalling.util.Utils;

public class TempBackgroundService extends Service {

    /**
     * This field is created and registered in onCreate and unregistered in onDestroy, and the same
     * instance must be kept so that unregisterReceiver gets the object that was registered.
     */
    private AbstractImplementationReceiver callStateReceiver;
    private static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    private static final String ACTION_NEW_CALL = "android.intent.action.NEW_OUTGOING_CALL";

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(ACTION_PHONE_STATE);
        theFilter.addAction(ACTION_NEW_CALL);
        callStateReceiver = new AbstractImplementationReceiver();
        this.registerReceiver(callStateReceiver, theFilter);
        Utils.showToast(getApplicationContext(),"register");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.showToast(getApplicationContext(),"notification startedooooooooon");
            startServiceOreoCondition();
        }

    }

    private void startServiceOreoCondition() {
        // The repeated version check keeps NotificationChannel, which exists only from API 26,
        // behind a guard inside the method itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_service";
            String CHANNEL_NAME = "My Background Service";

            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);


            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID);
            Notification notification = notificationBuilder
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();
            // 101 is the notification id, and startForeground requires it to be non-zero.
            startForeground(101, notification);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.showToast(getApplicationContext(),"Temp Service Started");
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again, possibly with a null intent. The intent is not read here, so that
        // case causes no error.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(callStateReceiver);
        Log.i("EXIT", "ondestroy!");
        Intent broadcastIntent = new Intent(this, RestartTempServiceReceiver.class);
        sendBroadcast(broadcastIntent);
        Utils.showToast(getApplicationContext(),"stopped and unregister");
    }


    private void showSuccessfulBroadcast() {
        Toast.makeText(this, "Broadcast Successful!!!", Toast.LENGTH_LONG).show();
    }

}
