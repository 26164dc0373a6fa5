/*
 * Runs the home screen: a four-series bar chart of daily lead counts, a side drawer menu with lead
 * counts and an attendance toggle, and shortcut cards that open other screens. onCreate loads the
 * stored user and builds the views, and onResume calls showGraph, whose response fills
 * mGraphModelList and is drawn by setData. The drawer menu is rebuilt from prepareMenuData plus a
 * lead-count request at startup and again each time the drawer opens; a zero-filled LeadModel
 * stands in when offline. The shared preference "isAttendance" is set by the attendance check and
 * flipped by a successful attendance update, and each is followed by notifyDataSetChanged so the
 * list redraws. A network-location listener keeps the latest fix for attendance updates, and a
 * logout broadcast receiver registered in onStart shows the logout dialog.
 */
package com.miroza.smartcalling.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.miroza.smartcalling.R;
import com.miroza.smartcalling.SharedPrefConst;
import com.miroza.smartcalling.SmartCallingApp;
import com.miroza.smartcalling.adpater.ExpandableListAdapter;
import com.miroza.smartcalling.model.LeadModel;
import com.miroza.smartcalling.model.MenuModel;
import com.miroza.smartcalling.model.SummaryModel;
import com.miroza.smartcalling.model.UserModel;
import com.miroza.smartcalling.util.DialogHelper;
import com.miroza.smartcalling.util.Utils;
import com.miroza.smartcalling.widgets.CustomMarkerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener{

    final String TAG = "DashboardActivity";
    public static DashboardActivity mInstance;
    // views
    TabLayout mTabLayout;
    String []tabs={"Daily","Weekly","Monthly"};
    BarChart mChart;
    CardView cardViewDialer,cardViewFollowUp,cardViewCallReport,cardViewSummary,cardViewCloser,cardViewSearch;
    // side drawer
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Group rows of the drawer menu. prepareMenuData clears and refills this list, and
     * populateExpandableList hands this same list to the adapter.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Child rows keyed by their group row; groups without children are mapped to null rather than
     * left out.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();

    TextView txtUsername,txtUsertype,txtEmail;
    ImageView imgProfilePic;
    UserModel userModel;
    SharedPrefConst sharedPrefConst;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;

    LocationManager mLocationManager;
    LocationListener mLocationListener;
    /**
     * Latest fix delivered by the network provider; it stays null until the first update arrives,
     * and onAttendanceChanged refuses to send attendance while it is null.
     */
    private Location mLoaction;

    /**
     * showGraph sets the chart's date window before each request, and setData turns it into x-axis
     * labels, so showGraph must run before setData can draw.
     */
    String fromDate = "";
    String toDate = "";

    private Object numbers;
    /**
     * One SummaryModel per day from the graph report; it stays null until a response carries a
     * non-empty data array, and while it is null setData draws nothing.
     */
    List<SummaryModel> mGraphModelList;

    /**
     * The user is read before initializeComponents because the drawer header is filled from
     * userModel there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        sharedPrefConst = SharedPrefConst.getInstance(this);
        userModel = SharedPrefConst.getInstance(DashboardActivity.this).getUserData();
        initializeComponents();
    }

    /**
     * The graph is refetched every time the screen comes to the front, so returning from another
     * screen shows fresh counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showGraph();
    }

    /**
     * Sets the window from seven days back through today, then requests the report; when offline
     * only a dialog is shown and the chart keeps its last data.
     */
    public void showGraph(){
        if (Utils.isNetworkAvailable(this)) {
            fromDate = Utils.get7DayseforeDate("");
            toDate = Utils.getCurrentDate("");
            callService();
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * Posts the user id and, on status 1 with a non-empty data array, stores the rows and draws
     * them; an empty array leaves the previous chart. A non-1 status shows the server message, or
     * the raw body when there is none.
     */
    private void callService() {
        showProgressDialog(this, "Getting Graph report");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.service.example/api/graphreport",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before parsing so it also goes away when
                        // parsing fails.
                        closeProgressDialog();
                        try {
                            Log.v("response",response);
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                // The "data" field is read as a string holding a JSON array and
                                // mapped by Gson to one SummaryModel per element.
                                SummaryModel[] graphModels = gson.fromJson(jsonObject.getString("data"), SummaryModel[].class);
                                if (graphModels != null && graphModels.length > 0) {
                                    // Arrays.asList wraps the array in a fixed-size list, which is
                                    // enough because the list is only read by setData.
                                    mGraphModelList = Arrays.asList(graphModels);
                                    setData(0);
                                }
                                Log.v(TAG, "" +graphModels);
                            } else if (jsonObject.has("message")) {
                                showMessageDialog(DashboardActivity.this, jsonObject.getString("message"));
                            } else {
                                showMessageDialog(DashboardActivity.this, response);
                            }
                            Log.d(TAG, response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessageDialog(DashboardActivity.this, getString(R.string.generic_exception));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                closeProgressDialog();
                Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                error.printStackTrace();
                closeProgressDialog();
                Toast.makeText(DashboardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, so the user id is read from
                // preferences at send time rather than when the request was created.
                params.put("userid", SharedPrefConst.getInstance(getApplicationContext()).getUserData().getUserid() +"");

                return params;
            }
        };

        SmartCallingApp.getInstance().addToRequestQueue(stringRequest, "summary request");
    }

    /**
     * Configures legend and axes, builds one x label per date in the window, then builds four
     * BarEntry lists (hot, warm, cold, lost) from the same rows and hands them to the chart as
     * grouped bars.
     */
    private void setData(int index) {
        if (mGraphModelList != null && mGraphModelList.size() > 0){
            Legend legend = mChart.getLegend();
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            legend.setYEntrySpace(0f);
            legend.setTextSize(8f);
            XAxis xAxis = mChart.getXAxis();
            // Labels sit at the bottom of the chart, inside the plot area.
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setDrawGridLines(true);
            // Extra headroom above the tallest bar keeps the value labels from being clipped.
            leftAxis.setSpaceTop(30f);

            YAxis rightAxis = mChart.getAxisRight();
            // Only the left axis shows values; the right axis is turned off so the scale is not
            // drawn twice.
            rightAxis.setEnabled(false);
            // Number of days to draw; it stays 0 when the date list is null, and then every series
            // is empty.
            int count = 0;
            ArrayList<String> xVals = new ArrayList<>();

            List<String> listDates = Utils.getDatesBetweenTwoDates(fromDate,toDate);
            if (listDates != null){
                for (int i =0;i<listDates.size();i++){
                    xVals.add(listDates.get(i));
                    // Assigned on every pass, so after the loop it equals the number of dates.
                    count = listDates.size();
                }
            }
            // Caps the bar count at the number of rows, so the loops below never index past
            // mGraphModelList. For example, 8 dates and 5 rows give 5 bars per series, and the
            // last 3 labels have no bars.
            count = Math.min(count, mGraphModelList.size());

            ArrayList<BarEntry> yValsHot = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yValsWarm = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yValsCold = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yValsLost = new ArrayList<BarEntry>();

            for (int i = 0; i < count; i++) {
                // Counts arrive as strings and must be decimal integers; anything else makes
                // Integer.parseInt throw.
                int val = Integer.parseInt(mGraphModelList.get(i).getHot_lead());
                // In this chart API, BarEntry takes the value first and then the x index, so bar i
                // lines up with label xVals[i].
                yValsHot.add(new BarEntry(val, i));

            }
            for (int i = 0; i < count; i++) {
                int val = Integer.parseInt(mGraphModelList.get(i).getWarm_lead());
                yValsWarm.add(new BarEntry(val, i));

            }
            for (int i = 0; i < count; i++) {
                int val = Integer.parseInt(mGraphModelList.get(i).getCold_lead());
                yValsCold.add(new BarEntry(val, i));

            }
            for (int i = 0; i < count; i++) {
                int val = Integer.parseInt(mGraphModelList.get(i).getLost_lead());
                yValsLost.add(new BarEntry(val, i));

            }

            // Each series gets its own colour: hot blue, cold red, warm black and others gray.
            BarDataSet set1 = new BarDataSet(yValsHot, "Hot");
            set1.setColor(Color.BLUE);
            set1.setStackLabels(new String[]{"Hot", "Cold", "Warm", "Others"});

            BarDataSet set2 = new BarDataSet(yValsCold, "Cold");
            set2.setColor(Color.RED);

            BarDataSet set3 = new BarDataSet(yValsWarm, "Warm");
            set3.setColor(getResources().getColor(R.color.black));

            BarDataSet set4 = new BarDataSet(yValsLost, "Others");
            set4.setColor(Color.GRAY);

            // The order of adding sets the order of bars inside each day group: Hot, Warm, Cold,
            // then Others.
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set3);
            dataSets.add(set2);
            dataSets.add(set4);

            // Pairs the date labels with the four grouped series; every series uses the same x
            // indexes.
            BarData data = new BarData(xVals,dataSets);
            // Bar values are counts, so they are printed as whole numbers, for example 3.0 shows
            // as "3".
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.valueOf((int) value);
                }
            });
            // Axis ticks are truncated to integers the same way, so a tick at 2.5 reads "2".
            leftAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return String.valueOf((int) value);
                }
            });

            data.setGroupSpace(80f);
            mChart.setData(data);
            // Animates both axes over 2000 ms each whenever new data is set.
            mChart.animateXY(2000, 2000);
            // Forces a redraw so the new data shows at once.
            mChart.invalidate();
        }
    }

    /**
     * Must run before any graph response arrives, because setData uses mChart without a null
     * check. Both selection callbacks are empty, an empty description hides the default chart
     * text, and the marker view from the layout appears over a highlighted bar.
     */
    private void initializeGraph() {
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            }

            @Override
            public void onNothingSelected() {

            }
        });
        mChart.setDescription("");
        MarkerView mv = new CustomMarkerView (this, R.layout.maker);
        mChart.setMarkerView(mv);
    }

    /**
     * Order matters: the toolbar becomes the action bar before the drawer toggle binds to it,
     * setUpNavigationView prepares the drawer list, and initializeGraph runs last so mChart exists
     * before onResume triggers the first report.
     */
    private void initializeComponents() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // header view initialize
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar button to the drawer, and its onDrawerOpened refreshes lead
        // counts and attendance status every time the drawer is opened.
        mDrawerToggle = new ActionBarDrawerToggle(DashboardActivity.this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // call service to get lead count
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    getLeadCount(new VolleyCallback() {
                        @Override
                        public void onSuccess(LeadModel[] result) {
                            prepareMenuData();
                            // On every failure path getLeadCount passes an array holding a single
                            // null, so the adapter then receives null in place of counts.
                            populateExpandableList(result[0]);
                        }
                    });
                    // The attendance check runs alongside the lead-count request; its response
                    // updates the "isAttendance" preference and redraws the list.
                    getAttendanceDetails();
                } else {
                    showNoConnectionDialog();
                    prepareMenuData();
                    // Offline, the menu is still built, using a LeadModel whose four counts are
                    // all "0".
                    populateExpandableList(new LeadModel("0","0","0","0"));
                }
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Makes the toolbar icon match whether the drawer is currently open or closed.
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Menu items of the NavigationView are handled by onNavigationItemSelected, which only
        // closes the drawer.
        navigationView.setNavigationItemSelectedListener(this);
        setUpNavigationView();

        cardViewDialer = (CardView) findViewById(R.id.cardDialer);
        cardViewFollowUp = (CardView) findViewById(R.id.cardFollowUp);
        cardViewCallReport = (CardView) findViewById(R.id.cardCallReport);
        cardViewSummary = (CardView) findViewById(R.id.cardSummary);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // The drawer header is child 0 of the NavigationView; name, type and picture are read from
        // it.
        View headerView =  navigationView.getHeaderView(0);
        txtUsername= (TextView) headerView.findViewById(R.id.txt_username);
        txtUsertype = (TextView) headerView.findViewById(R.id.txt_type);
        imgProfilePic = (ImageView) headerView.findViewById(R.id.imgProfilePic);

        cardViewDialer.setOnClickListener(this);
        cardViewFollowUp.setOnClickListener(this);
        cardViewCallReport.setOnClickListener(this);
        cardViewSummary.setOnClickListener(this);

        // Without a stored user, the header keeps whatever its layout shows by default.
        if(null!=userModel) {
            txtUsername.setText(userModel.getUsername());
            txtUsertype.setText(userModel.getUser_profile());
            // Picasso loads the logo URL in the background and puts it into the header image when
            // it arrives.
            Picasso.with(this)
                    .load(userModel.getLogo_url())
                    .into(imgProfilePic);
        }

        initializeGraph();
    }

    /**
     * Asks a second host whether the user's attendance is marked: status 1 stores true and status
     * 0 stores false, each followed by a list refresh. Any other reply only shows the message or
     * the raw body.
     */
    public void getAttendanceDetails() {

        String url = "checkattandace";
        String HOST_URL = " https://cp.portal.example/api/";

        try {
           // The dialog opened here is closed in both the response and the error callbacks.
           showProgressDialog(DashboardActivity.this,"Please wait, checking your attendance status");
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    HOST_URL + url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response.toString());
                            closeProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                    sharedPrefConst.setBoolean("isAttendance", true);
                                    expandableListAdapter.notifyDataSetChanged();
                                }
                                else if (jsonObject.has("status") && jsonObject.getInt("status") == 0) {
                                    sharedPrefConst.setBoolean("isAttendance",false);
                                    expandableListAdapter.notifyDataSetChanged();;
                                }
                                else if (jsonObject.has("message")) {
                                    showMessageDialog(DashboardActivity.this, jsonObject.getString("message"));
                                } else
                                    showMessageDialog(DashboardActivity.this, "Something went wrong while fetching attendance details" + response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessageDialog(DashboardActivity.this, getString(R.string.generic_exception));
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                    error.printStackTrace();
                    closeProgressDialog();

                    Toast.makeText(DashboardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The user id is read from preferences when Volley builds the request body.
                    params.put("userid", sharedPrefConst.getUserData().getUserid() + "");
                    System.out.println("DashboardActivity:params : " + params);

                    return params;
                }
            };
            SmartCallingApp.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the drawer list's look and group clicks, fills the menu once (online or offline),
     * then starts network-location updates. Without either location permission it returns early,
     * so mLoaction stays null and attendance cannot be updated.
     */
    private void setUpNavigationView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // hide indicators
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setChildDivider(getResources().getDrawable(R.color.white));
        expandableListView.setDivider(getResources().getDrawable(R.color.white));
        expandableListView.setDividerHeight(1);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Group names are compared ignoring case against the names set in prepareMenuData:
                // Logout, Version and Update.
                if (headerList.get(groupPosition).menuName.equalsIgnoreCase("logout")) {

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                    // Logout is sent as a broadcast and handled by mLogoutREciever, the same path
                    // the toolbar's logout action uses.
                    sendBroadcast(broadcastIntent);
                }
                if (headerList.get(groupPosition).menuName.equalsIgnoreCase("version")) {

                    Utils.showAppVersion(DashboardActivity.this);
                }
                if (headerList.get(groupPosition).menuName.equalsIgnoreCase("update")) {
                    Utils.Update("https://portal.example/download/callingapp.apk",DashboardActivity.this);
                }

                // Returning false lets the list do its normal expand and collapse on groups that
                // have children.
                return false;
            }
        });

        if (Utils.isNetworkAvailable(this)) {
            getLeadCount(new VolleyCallback() {
                @Override
                public void onSuccess(LeadModel[] result) {
                    prepareMenuData();
                    populateExpandableList(result[0]);
                }
            });

        } else {
            showNoConnectionDialog();
            prepareMenuData();
            populateExpandableList(new LeadModel("0","0","0","0"));
        }

        /** Getting Current Location  **/
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A time and distance of 0 ask the provider for every update it produces.
        long LOCATION_REFRESH_TIME = 0;
        float LOCATION_REFRESH_DISTANCE = 0;
        // Neither permission is requested here; the method simply stops when both are missing.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        try {
            // The listener is stored in mLocationListener as it is passed in, so onDestroy can
            // remove it; it stays null when the early return was taken.
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_REFRESH_TIME, LOCATION_REFRESH_DISTANCE,
                    mLocationListener = new LocationListener() {

                        @Override
                        public void onLocationChanged(Location location) {
                            // Only the latest fix is kept; earlier ones are overwritten.
                            mLoaction= location;
                        }

                        @Override
                        public void onStatusChanged(String provider, int status,
                                                    Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {

                        }

                        @Override
                        public void onProviderDisabled(String provider) {

                        }

                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the menu from scratch; clearing first keeps repeated drawer openings from adding
     * the same groups again. Groups come in order Validity, Attendance, User Settings (child
     * Auto), Lead Status (four children), Version, Update, Logout.
     */
    private void prepareMenuData() {


        headerList.clear();
        childList.clear();
        MenuModel menuModel = new MenuModel("Validity", false, false, R.mipmap.ic_calendar);
        headerList.add(menuModel);
        // Groups without children still get a key in childList, mapped to null.
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("Attendance", false, false, R.mipmap.ic_attendance);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("User Settings", true, true, R.mipmap.ic_user_settings);
        headerList.add(menuModel);

        List<MenuModel> childModelsList = new ArrayList<>();
        MenuModel childModel = new MenuModel("Auto", false, false,R.drawable.ic_calendar);
        childModelsList.add(childModel);


        if (menuModel.hasChildren) {
            Log.d("API123", "here");
            childList.put(menuModel, childModelsList);
        }

        menuModel = new MenuModel("Lead Status", true, true, R.mipmap.ic_lead_status);
        headerList.add(menuModel);

        // A new list is created so the User Settings children are not mixed into Lead Status.
        childModelsList = new ArrayList<>();
        childModel = new MenuModel("Total Calls", false, false,R.drawable.ic_calendar);
        childModelsList.add(childModel);

        childModel = new MenuModel("Connected", false, false,R.drawable.ic_calendar);
        childModelsList.add(childModel);

        childModel = new MenuModel("Not Connected", false, false,R.drawable.ic_calendar);
        childModelsList.add(childModel);
        childModel = new MenuModel("Pending", false, false,R.drawable.ic_calendar);
        childModelsList.add(childModel);

        if (menuModel.hasChildren) {
            Log.d("API123", "here");
            childList.put(menuModel, childModelsList);
        }

        menuModel = new MenuModel("Version", false, false, R.mipmap.ic_logout);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel("Update", false, false, R.mipmap.ic_update);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }
        menuModel = new MenuModel("Logout", false, false, R.mipmap.ic_logout);
        headerList.add(menuModel);
        if (!menuModel.hasChildren) {
            childList.put(menuModel, null);
        }


    }

    /**
     * Posts the user id and, on status 1, maps "data" to a LeadModel array and passes it to the
     * callback. Every other outcome (server message, unexpected body, bad JSON, network error)
     * still calls the callback with a one-element array holding null, so the drawer is always
     * built.
     */
    public void getLeadCount(final VolleyCallback callback) {

        String url = "leadcount";

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api.service.example/api/" + url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response.toString());
                            // Closes any progress dialog left open by another request.
                            closeProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                    Gson gson = new Gson();
                                    String strData = jsonObject.getString("data");
                                    LeadModel[] models = gson.fromJson(strData, LeadModel[].class);
                                    callback.onSuccess(models);
                                    // Returning here keeps the fallback call below from calling
                                    // the callback a second time.
                                    return;
                                } else if (jsonObject.has("message")) {
                                    showMessageDialog(DashboardActivity.this, jsonObject.getString("message"));
                                } else {
                                    showMessageDialog(DashboardActivity.this, response);
                                }
                                // Reached only after a message or raw body was shown; it still
                                // lets the menu be built.
                                callback.onSuccess(new LeadModel[1]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onSuccess(new LeadModel[1]);
                                showMessageDialog(DashboardActivity.this, getString(R.string.generic_exception));
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                    error.printStackTrace();
                    closeProgressDialog();
                    callback.onSuccess(new LeadModel[1]);
                    Toast.makeText(DashboardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("userid", sharedPrefConst.getUserData().getUserid() + "");
                    System.out.println("DashboardActivity:params : " + params);

                    return params;
                }
            };

            SmartCallingApp.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter on every call, so the attendance listener must be attached to the new
     * adapter each time. A toggle is sent to the server only when a fix and a connection are both
     * available; otherwise the stored value is kept and the list is redrawn.
     */
    private void populateExpandableList(LeadModel result) {
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList, result);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListAdapter.setAttendanceChangedListener(new ExpandableListAdapter.AttendanceChanged() {
            @Override
            public void onAttendanceChanged() {
                if (mLoaction != null) {
                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                        updateAttendance(mLoaction);
                    } else {
                        showNoConnectionDialog();
                        // Writing the stored value back leaves "isAttendance" unchanged; the
                        // refresh that follows redraws the list.
                        sharedPrefConst.setBoolean("isAttendance", sharedPrefConst.getBoolean("isAttendance",false));
                        expandableListAdapter.notifyDataSetChanged();
                    }

                } else {
                    sharedPrefConst.setBoolean("isAttendance", sharedPrefConst.getBoolean("isAttendance",false));
                    expandableListAdapter.notifyDataSetChanged();
                    // Shown when no location fix has arrived yet, for example while permission is
                    // missing or the provider has not reported.
                    showToast(" The Current Location is not available issue with Location Please try again later");
                }
            }

            // Reverse-geocodes the fix to one address, then posts user flags and address parts.
            // Only a status-1 reply flips "isAttendance"; every other outcome writes back the
            // stored value, and the list is refreshed in each case.
            private void updateAttendance(Location location) {

                String url = "telecallerattandance";
                try {
                    Geocoder geocoder = new Geocoder(DashboardActivity.this, Locale.getDefault());
                    // Asks for at most one result; an empty list makes get(0) throw, and the catch
                    // below then shows a toast and sends nothing.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();

                    // Opened only after geocoding succeeds, so the catch path never leaves a
                    // dialog open.
                    showProgressDialog(DashboardActivity.this, "updating location in...\nPlease wait");

                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            "https://api.service.example/api/" + url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response.toString());
                                    closeProgressDialog();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                            showToast(jsonObject.getString("message"));
                                            // Flips the stored state, for example false becomes
                                            // true once the server accepts the attendance.
                                            sharedPrefConst.setBoolean("isAttendance",!sharedPrefConst.getBoolean("isAttendance",false));
                                        }
                                        else if (jsonObject.has("message")) {
                                            sharedPrefConst.setBoolean("isAttendance",sharedPrefConst.getBoolean("isAttendance",false));
                                            showMessageDialog(DashboardActivity.this, jsonObject.getString("message"));
                                        } else {
                                            sharedPrefConst.setBoolean("isAttendance",sharedPrefConst.getBoolean("isAttendance",false));
                                            showMessageDialog(DashboardActivity.this, response);
                                        }
                                        Log.d(TAG, response.toString());

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sharedPrefConst.setBoolean("isAttendance",sharedPrefConst.getBoolean("isAttendance",false));
                                        showMessageDialog(DashboardActivity.this, getString(R.string.generic_exception));
                                    }
                                    // Runs after every response branch, including a parse failure,
                                    // so the list always redraws from the final state.
                                    expandableListAdapter.notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            sharedPrefConst.setBoolean("isAttendance",sharedPrefConst.getBoolean("isAttendance",false));
                            expandableListAdapter.notifyDataSetChanged();
                            Log.e(getClass().getSimpleName(), "Error: " + error.getMessage());
                            error.printStackTrace();
                            closeProgressDialog();

                            Toast.makeText(DashboardActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("userid", sharedPrefConst.getUserData().getUserid() + "");
                            params.put("is_assign_sales", sharedPrefConst.getUserData().getIs_assign_sales() + "");
                            params.put("is_assign_cp", sharedPrefConst.getUserData().getIs_assign_cp() + "");
                            // Concatenating with "" sends the literal text null when a geocoded
                            // field is missing.
                            params.put("address", address + "");
                            params.put("city", city + "");
                            params.put("state", state + "");
                            params.put("country", country + "");
                            params.put("pincode", postalCode + "");

                            System.out.println("DashboardActivity:address : " + address);
                            System.out.println("DashboardActivity:city : " + city);
                            System.out.println("DashboardActivity:state : " + state);
                            System.out.println("DashboardActivity:country : " + country);
                            System.out.println("DashboardActivity:postal code : " + postalCode);
                            return params;
                        }
                    };

                    SmartCallingApp.getInstance().addToRequestQueue(stringRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The list is redrawn even though the stored state was not touched.
                    expandableListAdapter.notifyDataSetChanged();
                    showToast("The address of the current location is not available, please try again later");
                }
            }
        });

    }

    /**
     * A back press first closes an open drawer and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    /**
     * Logout is handled through the broadcast; the item still goes on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.package.ACTION_LOGOUT");
            sendBroadcast(broadcastIntent);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Items from the NavigationView menu only close the drawer; the drawer's own actions run
     * through the expandable list.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Routes taps on the four shortcut cards; ids without a case are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardCallReport:
                startActivity(new Intent(DashboardActivity.this,CallReportActivity1.class));
                break;
            case R.id.cardDialer:
                Intent callIntent = new Intent(getApplicationContext(),SaveNewCallDetailsActivity.class);
                // The dialer screen is started with the application context, which is why the
                // new-task flag is set.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target screen receives "call_history" with the value "0".
                callIntent.putExtra("call_history","0");
                startActivity(callIntent);
                break;
            case R.id.cardFollowUp:
                Intent intentFollow = new Intent(DashboardActivity.this, FollowUpReportActivity.class);
                startActivity(intentFollow);
                break;
            case R.id.cardSummary:
                startActivity(new Intent(DashboardActivity.this,SummaryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Registers the logout receiver only once; later starts return early because it is
     * unregistered only in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mLogoutRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        this.registerReceiver(mLogoutREciever, intentFilter);
        mLogoutRegistered = true;
    }

    /**
     * Set after the first registration and never reset in this class.
     */
    boolean mLogoutRegistered;

    /**
     * Each logout broadcast shows the logout dialog, using the context the broadcast was delivered
     * with.
     */
    BroadcastReceiver mLogoutREciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive","Logout in progress");
            DialogHelper.showLogoutDialog(context);
        }
    };

    /**
     * Unregisters the logout receiver and removes location updates only when a listener was
     * created, which needs location permission at setup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mLogoutREciever);
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }
}
