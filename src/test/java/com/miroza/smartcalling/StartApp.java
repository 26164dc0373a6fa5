package com.miroza.smartcalling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

/**
 * Opens the app as its launcher would: the manifest's MAIN/LAUNCHER activity, its permission
 * request answered as a user allowing all, the splash waited out; prints the screen it reaches.
 * The README's start command: mvn test -Dtest=StartApp (not one of the tests).
 */
public class StartApp extends AppTestCase {

    @Test
    public void openFromLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity screen = open(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch);
        System.out.println("Launcher activity: " + screen.getClass().getName());

        System.out.println("Asks for: " + Arrays.toString(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        allowRequestedPermissions(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity reached = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        System.out.println("Reached: " + reached.getClass().getName());
        System.out.println("Shows: " + texts(reached.getWindow().getDecorView()));
    }
}
