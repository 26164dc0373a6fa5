/*
 * Drives the dashboard against the CRM server. It covers the eight-day bar chart and its refresh
 * after a new call, the screens the four cards open, the drawer menu's values, switches and items,
 * attendance check-in and check-out with and without a location, and logout from the menu or from
 * a scheduled alarm. Each test signs in first, then reads results through the drawer helpers at
 * the end of the file. Those helpers reopen the drawer and wait for a new adapter before reading
 * rows. Shared preferences are read back to prove what a switch or a logout stored.
 */
package com.miroza.smartcalling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.miroza.smartcalling.AppTestCase;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DashboardActivityTest extends AppTestCase {

    @Test
    public void graphCountsLastEightDaysAndCardsOpenTheirScreens() {
        signIn("ravi", "ravi@123");
        // Kept as a controller so the dashboard can be paused and resumed later to refresh the
        // chart.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        BarChart chart = controller.get().findViewById(R.id.chart1);
        waitFor("the graph", () -> chart.getData() != null);
        BarData before = chart.getData();
        // The x axis holds eight days as ISO dates, from seven days ago at index 0 to today at
        // index 7.
        assertEquals(8, before.getXVals().size());
        assertEquals(LocalDate.now().minusDays(7).toString(), before.getXVals().get(0));
        assertEquals(LocalDate.now().toString(), before.getXVals().get(7));
        // The data set order is fixed: index 0 is Hot and index 3 is Others, which today() relies
        // on.
        assertEquals("Hot", before.getDataSets().get(0).getLabel());
        assertEquals("Others", before.getDataSets().get(3).getLabel());

        logCall("Graph Lead", uniqueNumber(), R.id.rdb_other, null);
        // Pausing and resuming is what makes the dashboard fetch the graph again.
        controller.pause().resume();
        // The chart gets a new BarData object, so a reference comparison tells the refresh has
        // arrived.
        waitFor("the new graph", () -> chart.getData() != before);
        // The new call was logged as other, so today's Others bar rises by exactly one and Hot
        // stays the same; 0 is the float tolerance.
        assertEquals(today(before, 3) + 1, today(chart.getData(), 3), 0);
        assertEquals(today(before, 0), today(chart.getData(), 0), 0);

        DashboardActivity dashboard = controller.get();
        int[] cards = {R.id.cardDialer, R.id.cardFollowUp, R.id.cardCallReport, R.id.cardSummary};
        Class<?>[] screens = {SaveNewCallDetailsActivity.class, FollowUpReportActivity.class, CallReportActivity1.class, SummaryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            dashboard.findViewById(cards[i]).performClick();
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Index 7 of a data set is today, the last of the eight days.
     */
    private static float today(BarData data, int dataSet) {
        return data.getDataSets().get(dataSet).getYVals().get(7).getVal();
    }

    @Test
    public void drawerShowsUserCountsSettingsVersionUpdateAndLogout() {
        signIn("asha", "asha@123");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        assertEquals("asha", ((TextView) dashboard.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("Telecaller", ((TextView) dashboard.findViewById(R.id.txt_type)).getText().toString());
        ExpandableListView menu = openDrawer(dashboard);
        // Group -1 here means the group row itself: group 0 shows a value on its own row, with no
        // child.
        assertEquals("2027-03-31", rowValue(menu, 0, -1));
        // Group 3's first two children hold the total and connected call counts, read before a
        // call is logged so only the change is compared.
        int total = Integer.parseInt(rowValue(menu, 3, 0));
        int connected = Integer.parseInt(rowValue(menu, 3, 1));

        // Logged with tomorrow as its follow-up date; after reopening the drawer both counts are
        // expected one higher.
        logCall("Drawer Lead", uniqueNumber(), R.id.rdb_hot, LocalDate.now().plusDays(1).toString());
        menu = openDrawer(dashboard);
        assertEquals(total + 1, Integer.parseInt(rowValue(menu, 3, 0)));
        assertEquals(connected + 1, Integer.parseInt(rowValue(menu, 3, 1)));

        // Child 0 of group 2 holds the switch stored under isAuto. It starts checked and one click
        // must store false.
        CompoundButton auto = menu.getExpandableListAdapter().getChildView(2, 0, false, null, menu).findViewById(R.id.swtMenu);
        assertTrue(auto.isChecked());
        auto.performClick();
        // The default given is true, so reading false proves the click really wrote the
        // preference.
        assertFalse(SharedPrefConst.getInstance(app).getBoolean("isAuto", true));

        // The positions are flat list positions with every group collapsed: 4 shows the version
        // dialog, 5 starts a view intent for the update, 6 asks to log out.
        menu.performItemClick(null, 4, 4);
        assertEquals("Version 1.0", dialogMessage());
        menu.performItemClick(null, 5, 5);
        Intent update = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://portal.example/download/callingapp.apk", update.getDataString());
        menu.performItemClick(null, 6, 6);
        // The logout dialog appears only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure you want to logout?", dialogMessage());
    }

    @Test
    public void drawerShowsZeroCountsWhenTheServerHasNone() {
        signIn("asha", "asha@123");
        UserModel unknown = SharedPrefConst.getInstance(app).getUserData();
        // The stored user gets an id the server answers with "Unknown user". The menu must then
        // fall back to 0 for the counts.
        unknown.setUserid(199);
        SharedPrefConst.getInstance(app).setUserData(unknown);
        ExpandableListView menu = openDrawer(open(DashboardActivity.class, new Intent()));
        assertEquals("Unknown user", dialogMessage());
        assertEquals("0", rowValue(menu, 3, 0));
    }

    @Test
    public void attendanceWithoutAnAddressSaysSoAndClosingStopsLocationUpdates() {
        signIn("asha", "asha@123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // A location fix is delivered, but this test adds no geocoder shadow. The test expects the
        // address-missing toast and attendance left off.
        shadowOf(locations).simulateLocation(here);
        attendanceSwitch(openDrawer(controller.get())).performClick();
        assertEquals("The address of the current location is not available, please try again later", ShadowToast.getTextOfLatestToast());
        // The default true means the false read proves attendance was stored as off.
        assertFalse(SharedPrefConst.getInstance(app).getBoolean("isAttendance", true));

        controller.pause().stop().destroy();
        // Destroying the dashboard must have removed every location update listener it registered.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** The geocoding backend is the host's part: this one knows one place. */
    @Implements(Geocoder.class)
    public static class KnownPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 MG Road");
            address.setLocality("Pune");
            address.setAdminArea("Maharashtra");
            address.setCountryName("India");
            address.setPostalCode("411001");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = KnownPlaceGeocoder.class)
    public void attendanceFlipsOnlyWhenServerAgreesAndNeedsALocation() {
        signIn("ravi", "ravi@123");
        // Opened before the location permission is granted, so no location is available here.
        DashboardActivity withoutLocation = open(DashboardActivity.class, new Intent());
        ExpandableListView menu = openDrawer(withoutLocation);
        CompoundButton attendance = attendanceSwitch(menu);
        assertFalse(attendance.isChecked());
        attendance.performClick();
        assertEquals(" The Current Location is not available issue with Location Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefConst.getInstance(app).getBoolean("isAttendance", false));
        // The switch is read again from a fresh group view, which must still be unchecked after
        // the refused click.
        assertFalse(attendanceSwitch(menu).isChecked());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // With the permission granted and a fix delivered, the click can now reach the server.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        menu = openDrawer(dashboard);
        attendanceSwitch(menu).performClick();
        // Attendance flips only after the server's success toast, which is why the test waits for
        // it rather than reading the switch at once.
        waitFor("check-in", () -> "Checked in successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SharedPrefConst.getInstance(app).getBoolean("isAttendance", false));

        // Reopened so the switch is read from a menu rebuilt after check-in.
        menu = openDrawer(dashboard);
        assertTrue(attendanceSwitch(menu).isChecked());
        attendanceSwitch(menu).performClick();
        waitFor("check-out", () -> "Checked out successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPrefConst.getInstance(app).getBoolean("isAttendance", true));
    }

    @Test
    public void logoutFromMenuOrAlarmAsksThenClearsSession() throws Exception {
        signIn("asha", "asha@123");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm whose saved intent has an action is fired by hand. The test expects
        // it to raise the same logout question as the menu.
        shadowOf(alarms).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getAction() != null)
                .findFirst().get().operation.send(app, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure you want to logout?", dialogMessage());
        // Cancelling leaves the session in place.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SharedPrefConst.getInstance(app).isLoggedIn());

        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the login flag and the stored user and starts LoginActivity, whose
        // intent the test reads from the application's queue.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SharedPrefConst.getInstance(app).isLoggedIn());
        assertNull(SharedPrefConst.getInstance(app).getUserData());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Opens the drawer as a user would and waits for its menu to refresh from the server. */
    private static ExpandableListView openDrawer(DashboardActivity dashboard) {
        ExpandableListView menu = dashboard.findViewById(R.id.expandableListView);
        ExpandableListAdapter old = menu.getExpandableListAdapter();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Runs main-looper work due in the next 100 ms before the drawer is toggled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Closing first without animation makes the next open a real state change, even if the
        // drawer was left open.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        // The menu gets a new adapter when the server's answer arrives, so a reference comparison
        // marks the refresh.
        waitFor("the drawer's counts", () -> menu.getExpandableListAdapter() != old);
        return menu;
    }

    /** The value a menu row shows: a group's when child is -1. */
    private static String rowValue(ExpandableListView menu, int group, int child) {
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Inflates a fresh group or child view with no view to reuse and reads its txtMenuValue
        // text.
        return ((TextView) (child < 0 ? adapter.getGroupView(group, false, null, menu)
                : adapter.getChildView(group, child, false, null, menu)).findViewById(R.id.txtMenuValue)).getText().toString();
    }

    private static CompoundButton attendanceSwitch(ExpandableListView menu) {
        // The attendance switch sits on group 1's own row; a fresh view is inflated on each call,
        // so it shows the current state.
        return menu.getExpandableListAdapter().getGroupView(1, false, null, menu).findViewById(R.id.swtMenu);
    }
}
