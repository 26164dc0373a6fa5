/*
 * Tests the splash screen's permission gate and its timed hand-off. With nothing granted it asks
 * for nine permissions and, once they are allowed, opens login exactly three seconds later. With
 * permissions granted and a stored login it skips the request and opens the dashboard. A denial
 * with a rationale shows a snackbar and a dialog whose positive button asks for the same
 * permissions again, and no screen opens while a permission is still denied.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.SharedPrefConst;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void allowedPermissionsOpenLoginAfterThreeSeconds() {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        // All nine permissions are asked for in a single request.
        assertEquals(9, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        allowRequestedPermissions(splash);
        // After 2900 ms nothing has started yet; the next 100 ms reaches the three-second mark.
        // peekNextStartedActivity leaves the queue as it is, so the later read still finds the
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionWithPermissionsOpensDashboard() {
        // The activity's own perms array is granted in advance, so no request should be made.
        shadowOf(app).grantPermissions(new SplashActivity().perms);
        SharedPrefConst.getInstance(app).setIsLoggedIn(true);
        SplashActivity splash = open(SplashActivity.class, new Intent());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denialShowsSnackbarAndAsksAgain() {
        // A rationale is set for storage so that the denial goes down the explain-and-ask-again
        // branch.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        SplashActivity splash = open(SplashActivity.class, new Intent());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the fifth entry
        // ends up denied.
        int[] results = new int[request.requestedPermissions.length];
        results[4] = PackageManager.PERMISSION_DENIED;
        // The result callback is called directly, because no system permission dialog appears
        // under the shadow.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts(splash.getWindow().getDecorView()).contains("Permission Denied, You cannot access storage calls and location."));
        assertEquals("You need to allow access to all the permissions", dialogMessage());
        // Clearing the queue stops the later null check from picking up an earlier start.
        shadowOf(splash).clearNextStartedActivities();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(again);
        // The second request lists the same permissions in the same order.
        assertEquals(Arrays.asList(request.requestedPermissions), Arrays.asList(again.requestedPermissions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even after the full three-second delay nothing opens while a permission is still denied.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
