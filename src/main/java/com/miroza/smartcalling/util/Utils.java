/*
 * Static helpers shared by screens and receivers, holding no state of their own. All date strings
 * come from one routine that steps a Calendar back by whole days and formats with the US locale,
 * defaulting to yyyy-MM-dd. The service helpers start TempBackgroundService in the way the API
 * level requires. The alarm helpers schedule the end-of-day logout broadcast and the repeating
 * offline sync that OfflineSyncReceiver handles.
 */
package com.miroza.smartcalling.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.new_receiver.OfflineSyncReceiver;
import com.miroza.smartcalling.new_receiver.TempBackgroundService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utils {
    /** The form the date pickers write and the server reads. */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * False when there is no active network or it is not connected yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Today in the given format, or as yyyy-MM-dd when the format is empty. */
    public static String getCurrentDate(String format) {
        return getDateBefore(0, format);
    }

    public static String get7DayseforeDate(String format) {
        return getDateBefore(7, format);
    }

    public static String get30DayseforeDate(String format) {
        return getDateBefore(30, format);
    }

    /**
     * Subtracting from DAY_OF_YEAR rolls the month and year back as needed, so 30 days before the
     * 10th of a month lands in the month before. Locale.US keeps digits fixed whatever the phone's
     * language.
     */
    private static String getDateBefore(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(format.isEmpty() ? DATE_FORMAT : format, Locale.US).format(calendar.getTime());
    }

    /** Every day from fromDate to toDate, both included, as yyyy-MM-dd; null when a date can't be read. */
    public static List<String> getDatesBetweenTwoDates(String fromDate, String toDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        try {
            Calendar day = Calendar.getInstance();
            // Both dates parse to midnight, so the loop compares whole days.
            day.setTime(dateFormat.parse(fromDate));
            Calendar last = Calendar.getInstance();
            last.setTime(dateFormat.parse(toDate));
            List<String> dates = new ArrayList<>();
            // Inclusive at both ends: equal dates give one entry, and a fromDate after toDate
            // gives an empty list.
            while (!day.after(last)) {
                dates.add(dateFormat.format(day.getTime()));
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            return dates;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when the signed-in user may see whole numbers (is_show_number is not "0"). */
    public static boolean isNoShow(Context context) {
        return !SharedPrefConst.getInstance(context).getUserData().getIs_show_number().equalsIgnoreCase("0");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAppVersion(Activity activity) {
        try {
            // The version name comes from the installed package; if the lookup fails, no dialog is
            // shown.
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            new AlertDialog.Builder(activity)
                    .setTitle("Version")
                    .setMessage("Version " + versionName)
                    .setPositiveButton("OK", null)
                    .show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens the address the new version is downloaded from. */
    public static void Update(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by full class name among the services the system reports as running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, TempBackgroundService.class);
        // From API 26 a service started from the background must go to the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** At the end of the day, the broadcast that DashboardActivity turns into the logout dialog. */
    public static void setLogoutAlarm(Context context) {
        Calendar endOfDay = Calendar.getInstance();
        // Today at 23:59:00; the milliseconds keep their current value.
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 0);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setting the alarm
        // again replaces the earlier one instead of adding another.
        PendingIntent logout = PendingIntent.getBroadcast(context, 0,
                new Intent("com.package.ACTION_LOGOUT"), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm that wakes the device; a time already past fires right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, endOfDay.getTimeInMillis(), logout);
    }

    /** Every 15 minutes, OfflineSyncReceiver sends the reports kept while there was no network. */
    public static void alarmForOfflineSync(Context context) {
        // Request code 1 keeps this PendingIntent apart from the logout one, and calling again
        // replaces the existing schedule.
        PendingIntent sync = PendingIntent.getBroadcast(context, 1,
                new Intent(context, OfflineSyncReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is fifteen minutes from now, then every fifteen minutes after. Repeating
        // alarms are inexact from API 19, so runs may drift.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, sync);
    }
}
