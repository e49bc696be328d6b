/*
 * Shows one bus's route for a selected day on a Google map and, when the last trip is from today,
 * keeps following it live. Once the map is ready, a full fetch with timeStamp "0" sends the day's
 * points to an observed ViewModel stream. The observer splits them into trips at gaps of 30
 * minutes or more, publishes them through staticFinalWayPoints and draws the last one. Drawing is
 * animated: arrowMarkerRunnable re-posts itself on arrowMarkerHandler, adding one polyline point
 * and one rotated arrow per tick, and at the end of a live draw it stores the last utc in
 * timeStamp and schedules the next poll on handler. Later responses are drawn as one list of their
 * own, while a 15 second Timer, the zoom-based arrow thinning, the trip dialog callback and the
 * lifecycle methods reset and restart this shared state through initSettings and the static flags
 * firstFetch, liveTracking and startStopReposition.
 */
package com.talrirex.uis.tmslite;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyLog;
import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.tmslite.network.APICalls;
import com.talrirex.uis.tmslite.pojos.BusWayPoints;
import com.talrirex.uis.tmslite.pojos.SchoolDetails;
import com.talrirex.uis.tmslite.ui.fragments.TripDetailsListDialogFragment;
import com.talrirex.uis.tmslite.utils.Dialog;
import com.talrirex.uis.tmslite.utils.Utils;
import com.talrirex.uis.tmslite.viewModel.ViewModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own map callback, location client callback, location listener and trip-list
 * listener, so Play services and the trip dialog call straight back into the methods below.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, TripDetailsListDialogFragment.Listener {
    /**
     * Request code sent with the fine location request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Runs liveTrackingRunnable. startLiveTrackingHandler and stopLiveTrackingHandler empty it of
     * all pending posts first, so a start leaves exactly one poll waiting.
     */
    Handler handler = new Handler();
    /**
     * Runs the arrow-drawing ticks of arrowMarkerRunnable; stopMarkerHandler empties it to halt a
     * draw between two ticks.
     */
    Handler arrowMarkerHandler = new Handler();
    /**
     * Shown in the action bar title; keeps "-" when the intent carries no imei_number extra.
     */
    private String busNumber = "-";
    private String regNumber = "-";
    /**
     * Static device id sent with each tracking request; it stays empty when the intent has no
     * imei_number, and the polls still run with it.
     */
    public static String imei = "";
    boolean cameraFocus = true;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Device location from the fused provider. A value of 0 on either axis counts as unknown: the
     * user marker is skipped and each response retries the client connection.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Request code for the Play services resolution screen started in onConnectionFailed.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * High accuracy, 10 second interval, 1 second fastest interval; built in initMyLocation and
     * used only when onConnected finds no cached location.
     */
    private LocationRequest mLocationRequest;
    /**
     * actionPush opens the trip list; actionEnableReposition appears after a touch during live
     * tracking and re-centres the camera on the bus.
     */
    ImageButton actionPush, actionEnableReposition;
    /**
     * Trips from the last first fetch in response order, split at gaps of 30 minutes or more. The
     * trip dialog receives this list and hands back an index into it; a no-data response leaves it
     * empty.
     */
    public static List<List<BusWayPoints>> staticFinalWayPoints;
    /**
     * Working trip list for the current response; later fetches replace it with a list holding
     * only that response.
     */
    List<List<BusWayPoints>> finalWayPoints = new ArrayList<>();
    /**
     * Polyline being grown by arrowMarkerRunnable, one point per tick; each drawLineAndMarker call
     * starts a new instance.
     */
    PolylineOptions finalPolylineOptions;
    LatLng latLng = new LatLng(0, 0);
    /**
     * Status of the point last drawn, used in the bus pin snippet; an empty string before the
     * first tick.
     */
    String status = "";
    /**
     * Position of the last point of a finished live draw; the reposition button animates there and
     * does nothing while it is null.
     */
    public static LatLng lastLatLng;
    TextView date, toDate, startHeading, endHeading, selectedDate, tripNumber;
    LinearLayout linearToDate, linearFromdate;
    ImageView startImageView, endImageView;
    View lineSeperation;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by 5000 in setLiveTrackingDelay before any use. It is the wait in milliseconds before the
     * next live poll.
     */
    int delay = 3000;
    /**
     * Current camera zoom, refreshed on each camera idle; also the zoom used when the camera
     * follows the bus or re-centres on it.
     */
    private float zoom = 13.152496f;
    /**
     * myLocationMarker and schoolMarker point at the newest marker of each kind, since every
     * initSchoolMyLocationMarkers call adds new ones.
     */
    Marker myLocationMarker, schoolMarker, busMarker;
    /**
     * Milliseconds between arrow ticks: 20 for a live trip, 100 when replaying a trip from the
     * list, 50 when the current trip is picked again.
     */
    public int arrowMarkerDelay = 50;
    /**
     * Dash and gap lengths in pixels for the stroke pattern items below.
     */
    public static final int PATTERN_DASH_LENGTH_PX = 20;
    public static final int PATTERN_GAP_LENGTH_PX = 20;
    public static final PatternItem DOT = new Dot();
    public static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    public static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);

    /**
     * Utc of the last point drawn in live mode, sent with each poll. "0" marks a full-day request,
     * and while firstFetch is false the Timer task skips polling with it.
     */
    String timeStamp = "0";
    /**
     * Index of the next point arrowMarkerRunnable draws; reset to 0 before each draw and again
     * when a draw ends.
     */
    int[] currentIndex = new int[]{0};

    /**
     * Gap then dot, repeating, as a stroke pattern.
     */
    public static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DOT);

    /**
     * Default school's coordinates, id and name as strings, filled once in initSchool and read for
     * the school marker.
     */
    SchoolDetails schoolDetails;
    /**
     * Set when a draw has finished; until then showHideMarkers changes nothing, so arrows added
     * during a draw all stay visible.
     */
    private boolean drawComplete = false ;
    /**
     * Wait before the first arrow tick: 2000 ms, or 4000 ms once a live first draw has framed
     * school, bus and user together.
     */
    private long arrowMarkerPostDelay = 2000 ;
    private boolean backgroundProcessing = false; // this variable will be used to reload API when view returns to foreground again

    // markers to handle zoom level better
    private ArrayList<Marker> mMarkerArray = new ArrayList<>();
    /**
     * Options of each arrow marker, kept in the same order as mMarkerArray.
     */
    private ArrayList<MarkerOptions> mMarkerOptionsArray = new ArrayList<>();

    /**
     * Binds the views, reads the bus from the intent, starts the location client and the map,
     * wires the buttons and starts a 15 second poll; the data load itself begins in onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_activity_maps);
        // Returns at once; a grant arrives later in onRequestPermissionsResult, so onConnected may
        // return early on the first connection.
        checkLocationPermission();
        lineSeperation = findViewById(R.id.line_seperation_view);
        selectedDate = (TextView) findViewById(R.id.selected_date);
        actionEnableReposition = (ImageButton) findViewById(R.id.action_fab);
        startImageView = (ImageView) findViewById(R.id.start_image_view);
        endImageView = (ImageView) findViewById(R.id.end_image_view);
        startHeading = (TextView) findViewById(R.id.start_date_heading);
        endHeading = (TextView) findViewById(R.id.end_date_heading);
        date = (TextView) findViewById(R.id.date);
        toDate = (TextView) findViewById(R.id.to_date);
        linearToDate = (LinearLayout) findViewById(R.id.to_date_linear);
        linearFromdate = (LinearLayout) findViewById(R.id.linear_from_date);
        tripNumber = (TextView) findViewById(R.id.trip_no);

        // init the school locations
        initSchool();

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without imei_number the bus fields keep their "-" defaults and only a toast reports it;
        // setup and polling still go ahead.
        if (getIntent().hasExtra("imei_number")) {
            imei = getIntent().getStringExtra("imei_number");
            busNumber = getIntent().getStringExtra("bus_number");
            regNumber = getIntent().getStringExtra("reg_no");
        } else
            Toast.makeText(this, "NO BUS FOUND", Toast.LENGTH_SHORT).show();

        if(getSupportActionBar()!=null){
            // A reg_no extra that is null or empty drops the bracketed part of the title.
            if(!TextUtils.isEmpty(regNumber))
                getSupportActionBar().setTitle(busNumber+" ("+regNumber+")");
            else
                getSupportActionBar().setTitle(busNumber);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Sets delay to 5000 ms before any live poll can be posted.
        setLiveTrackingDelay();
        // Must run before onResume, which calls connect on the client created here.
        initMyLocation();
        // onMapReady follows asynchronously; until then mMap is null.
        initMap();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh sends the current timeStamp; the observer disables the gesture after the
        // first response that has coordinates.
        swipeRefreshLayout.setOnRefreshListener(() -> APICalls.getBusTracking(MapsActivity.this, imei, null, timeStamp));

        actionPush = (ImageButton) findViewById(R.id.action_push);
        actionPush.setOnClickListener(view -> {
            // Opens the trip list on the trips of the last first fetch; a pick comes back through
            // onTripDetailsClicked.
            TripDetailsListDialogFragment.newInstance(staticFinalWayPoints).show(getSupportFragmentManager(), null);
        });

        tripNumber.setOnClickListener(view -> {
            TripDetailsListDialogFragment.newInstance(staticFinalWayPoints).show(getSupportFragmentManager(), null);
        });

        actionEnableReposition.setOnClickListener(view -> {
            // Clears the touch flag so the next live draw moves the camera to the bus again.
            userInteraction = false;
            if (lastLatLng != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, zoom));
            actionEnableReposition.setVisibility(View.GONE);
        });

        // Timer runs its task on its own background thread every 15000 ms, starting at once;
        // onDestroy cancels it.
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            public void run() {
                // Until a first fetch has drawn, each poll is a first fetch. After it, only today's live
                // trip is polled, once its draw has set timeStamp: a later fetch with "0" would draw the
                // whole day as one unsplit line.
                if (firstFetch || (liveTracking && !timeStamp.equals("0")))
                    APICalls.getBusTracking(MapsActivity.this, imei, null, timeStamp);
            }
        };
        pollTimer.schedule(pollTask, 0, 15000);
    }

    Timer pollTimer;
    TimerTask pollTask;

    /**
     * Copies the default school into schoolDetails as strings, which onMapReady and
     * initSchoolMyLocationMarkers parse back for the school marker.
     */
    private void initSchool() {
        // set the school location details
        schoolDetails = new SchoolDetails();
        schoolDetails.latitude = String.valueOf(School.getDefaultSchool().getLatitude());
        schoolDetails.longitude = String.valueOf(School.getDefaultSchool().getLongitude());
        schoolDetails.id = String.valueOf(School.getDefaultSchool().getId());
        schoolDetails.name = String.valueOf(School.getDefaultSchool().getName());
    }

    /**
     * Live polls wait this long after a live draw ends.
     */
    private void setLiveTrackingDelay() {
        delay = 5000;
    }

    /**
     * Built anew in each drawLineAndMarker call around that call's list of points.
     */
    Runnable arrowMarkerRunnable;
    /**
     * One fetch with the current timeStamp; its response reaches the observer in
     * getLiveTrackingData.
     */
    Runnable liveTrackingRunnable = () -> APICalls.getBusTracking(this, imei, null, timeStamp);

    /**
     * The cast expects R.id.map to hold a SupportMapFragment; getMapAsync calls onMapReady later.
     */
    private void initMap() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Set by any touch in onUserInteraction; while true, live draws no longer move the camera to
     * the bus.
     */
    private boolean userInteraction = false;

    private GoogleMap mMap;

    /**
     * Manipulates the map once available.
     * Adds the school marker, tracks the zoom level and starts loading the bus tracking data.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Mark the school on the map
        if(schoolDetails.latitude!=null && schoolDetails.longitude!=null)
            setSchoolMarker(new LatLng(Float.parseFloat(schoolDetails.latitude), Float.parseFloat(schoolDetails.longitude)), schoolDetails.name);

        // Rotation gestures are off; the arrow icons are turned by each point's heading alone.
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // Each time the camera stops, the new zoom is stored and arrow visibility recomputed; the
        // debug log prints the zoom from before this update.
        mMap.setOnCameraIdleListener(() -> {
            //get the current zoom level of the map
            if (VolleyLog.DEBUG)
                Log.e("Current Zoom ", "" + zoom);

            zoom = mMap.getCameraPosition().zoom;

            showHideMarkers();
        });

        // Adds the school marker and, once a location is known, the user marker.
        initSchoolMyLocationMarkers();
        // Frames school and user before any bus data exists; with only the school it centres on
        // that one point.
        repositionMap(mMap, getSchoolMyLocationMarkerList());
        // Requests the whole day with timeStamp "0", then attaches the observer that handles the
        // reply.
        loadFromServer();
        getLiveTrackingData();
    }

    /**
     * Thins the arrows by zoom once a draw is done: above 13 all show, and each lower band calls
     * hideMarkers with a larger limit. A zoom on a band edge, such as exactly 12.01 or 11.50, or
     * from 12.93 to 13, matches no branch and leaves visibility as it was.
     */
    private void showHideMarkers() {
        if(drawComplete){
            if(zoom > 13)
                showAllMarkers();
            // Each band shows all arrows first, so those hidden at a lower zoom return before the
            // new pattern applies.
            if((zoom > 12.01) && (zoom < 12.93)){
                showAllMarkers();
                hideMarkers(3);
            }
            if((zoom > 11.50) && (zoom < 12.01)){
                showAllMarkers();
                hideMarkers(4);
            }
            if((zoom > 10.50) && (zoom < 11.50)){
                showAllMarkers();
                hideMarkers(5);
            }
            if((zoom > 9.50) && (zoom < 10.50)){
                showAllMarkers();
                hideMarkers(6);
            }
            if(zoom < 9.50){
                showAllMarkers();
                hideMarkers(7);
            }
        }

    }

    /**
     * Makes each arrow in mMarkerArray visible.
     */
    private void showAllMarkers() {
        for(int index = 0; index < mMarkerArray.size(); index++)
            mMarkerArray.get(index).setVisible(true);
    }

    /**
     * Hides arrows by index pattern; limit 0 hides all, other limits act only when more than five
     * arrows exist. Worked on indices: limit 3 leaves 0 and every odd index; limit 4 leaves 0, 3,
     * 7, 11 and so on; limit 5 leaves 0, 7, 15, 23 and so on; limits 6 and 7 leave only index 0.
     */
    private void hideMarkers(int limit) {
        int loop = 0;
        if(limit==0){
            for(int index = loop; index < mMarkerArray.size(); index++){
                if (VolleyLog.DEBUG)
                    Log.e("Limit " ,limit+",Marker "+index+" Removed.");

                mMarkerArray.get(index).setVisible(false);
            }
        }else{
            // With five or fewer arrows nothing is hidden at any zoom.
            if (mMarkerArray != null && mMarkerArray.size() != 0 && mMarkerArray.size() > 5) {
                // Every limit from 3 up first hides the even indices from 2, so the later loops
                // only choose among odd ones.
                if (limit >= 3)
                    for (int index = 2; index < mMarkerArray.size(); index += 2)
                        mMarkerArray.get(index).setVisible(false);
                if (limit == 4)
                    for (int index = 1; index < mMarkerArray.size(); index += 4)
                        mMarkerArray.get(index).setVisible(false);
                if (limit == 5) {
                    for (int index = 1; index < mMarkerArray.size(); index += 4)
                        mMarkerArray.get(index).setVisible(false);
                    for (int index = 3; index < mMarkerArray.size(); index += 8)
                        mMarkerArray.get(index).setVisible(false);
                }
                if (limit == 6) {
                    for (int index = 1; index < mMarkerArray.size(); index += 4)
                        mMarkerArray.get(index).setVisible(false);
                    for (int index = 3; index < mMarkerArray.size(); index += 8)
                        mMarkerArray.get(index).setVisible(false);
                    // Together with the loops above this covers every odd index, as 1 mod 4, 3 mod
                    // 8 and 7 mod 8 make up all of them, leaving only index 0.
                    for (int index = 7; index < mMarkerArray.size(); index += 8)
                        mMarkerArray.get(index).setVisible(false);
                }
                if (limit == 7) {
                    // Gives the same visible set as limit 6: only index 0.
                    for (int index = 2; index < mMarkerArray.size(); index += 2)
                        mMarkerArray.get(index).setVisible(false);
                    for (int index = 1; index < mMarkerArray.size(); index += 4)
                        mMarkerArray.get(index).setVisible(false);
                    for (int index = 3; index < mMarkerArray.size(); index += 8)
                        mMarkerArray.get(index).setVisible(false);
                    for (int index = 7; index < mMarkerArray.size(); index += 8)
                        mMarkerArray.get(index).setVisible(false);
                }
            }
        }
    }

    /**
     * Options of the newest school marker, rebuilt on each setSchoolMarker call.
     */
    private MarkerOptions schoolMarkerOption = null;

    /**
     * Attaches the handler for all tracking responses, tied to this activity's lifecycle so values
     * arrive only while it is started. Each response re-adds the fixed markers, ends the refresh
     * and progress UI, then takes one of three paths: a single point on a first fetch means no
     * trip data, any other first fetch splits and draws the day, and later fetches draw the
     * response as the live trip's next segment.
     */
    private void getLiveTrackingData() {
        ViewModel mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        mViewModel.getTrackingLiveData().observe(this, response->{
            // Adds a new school marker, and a user marker when a location is known, on every
            // response.
            initSchoolMyLocationMarkers();

            swipeRefreshLayout.setRefreshing(false);
            Dialog.dismissProgressDialog();
            // Reconnects the location client when it is disconnected or when no location has been
            // stored yet.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
            if (currentLatitude == 0 || currentLongitude == 0) {
                mGoogleApiClient.connect();
            }
            // Only status "SUCCESS" is drawn; any other status, including null, goes to the error
            // branch.
            if (response.status != null && response.status.equals("SUCCESS")) {
                lineSeperation.setVisibility(View.VISIBLE);
                linearToDate.setVisibility(View.VISIBLE);
                // An empty result, or a first point without lati or longi, draws nothing.
                if (response.result.size() >= 1 && response.result.get(0).lati != null && response.result.get(0).longi != null) {
                    // Pull-to-refresh is disabled after the first response that has coordinates.
                    swipeRefreshLayout.setEnabled(false);
                    // On a first fetch a single point is read as no trip for the date: the map is
                    // cleared, one bus pin placed and a No Data dialog shown.
                    if (firstFetch && response.result.size() == 1){
                        actionEnableReposition.setVisibility(View.GONE);
                        selectedDate.setText(App.selectedDate);

                        if (mMap != null)
                            mMap.clear();

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pen_drop));
                        // The snippet uses status from the previous draw, which is empty before
                        // any tick has run.
                        markerOptions.position(new LatLng(Float.parseFloat(response.result.get(0).lati), Float.parseFloat(response.result.get(0).longi))).snippet("Status: " + status + "\nLast Updated: " + Utils.getTimeFromStamp(response.result.get(response.result.size() - 1).utc));
                        markerOptions.anchor(0.00f, 0.5f);
                        markerOptions.zIndex(1.0f);
                        marker = mMap.addMarker(markerOptions);

                        Dialog.newInstance("alert", "No Data", "No bus details found on this date", null).show(getSupportFragmentManager(), null);
                        tripNumber.setText("No data found");
                        tripNumber.setTextColor(getResources().getColor(R.color.red));
                        // An empty trip list makes the trip dialog open empty and
                        // onTripDetailsClicked draw nothing.
                        staticFinalWayPoints = new ArrayList<>();
                        linearToDate.setVisibility(View.GONE);
                        linearFromdate.setVisibility(View.GONE);
                        lineSeperation.setVisibility(View.GONE);

                        setSelectedDateTextView();
                        // Frames school and user, since there is no route to frame.
                        repositionToSchoolMyLocationMarkers();
                    } else if(firstFetch) { // run only at the first fetch
                        // compute trip details and draw lines
                        finalWayPoints = new ArrayList<>();

                        // manual trip splitting
                        List<BusWayPoints> points = response.result;
                        // slice collects the points of the trip being built; each point is added,
                        // and a gap of 1800 s or more to the next point closes the slice.
                        List<BusWayPoints> slice = new ArrayList<>();
                        // Example with utc seconds 100, 200, 2100, 2200: 200 to 2100 is 1900 s,
                        // 1,900,000 ms, over the 1,800,000 ms limit, so the trips are [100, 200]
                        // and [2100, 2200]. The last point always closes the final slice.
                        for (int index = 0; index < points.size(); index++) {
                            // Runs once per index, with innerIndex equal to index.
                            for (int innerIndex = index; innerIndex < index + 1; innerIndex++) {
                                // take the current and next time stamp
                                // find the difference
                                // a gap of 30 minutes or more ends the current trip
                                if(points.size() > innerIndex) {
                                    if(innerIndex==points.size()-1) {
                                        slice.add(points.get(index));
                                        finalWayPoints.add(slice);
                                    }else {
                                        // utc is read as seconds and scaled to milliseconds; a
                                        // non-numeric utc throws NumberFormatException.
                                        long oldTimeStamp = Long.parseLong(points.get(index).utc) * 1000L;
                                        Date oldDate = new Date(oldTimeStamp);

                                        long newTimeStamp = Long.parseLong(points.get(index + 1).utc) * 1000L;
                                        Date newDate = new Date(newTimeStamp);
                                        long difference = newDate.getTime() - oldDate.getTime();

                                        slice.add(points.get(index));

                                        // A gap of exactly 30 minutes also starts a new trip.
                                        if (difference >= (30 * 60 * 1000)) {
                                            if (VolleyLog.DEBUG)
                                                Log.e("TRIP", " CREATED");
                                            finalWayPoints.add(slice);
                                            slice = new ArrayList<>();
                                        }
                                    }
                                }else if(slice.size() == 0)
                                    finalWayPoints.add(response.result);
                                else
                                    finalWayPoints.add(slice);
                            }
                        }

                        if (firstFetch) {
                            // Published for the trip dialog; both names then refer to the same
                            // list object.
                            staticFinalWayPoints = finalWayPoints;
                        }

                        List<List<BusWayPoints>> finalWayPointsLocalReference = finalWayPoints;
                        // The last trip is the one shown and drawn; earlier trips are reached only
                        // through the dialog.
                        List<BusWayPoints> lastFinalWayPoints = finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1);

                        // START shows the first point time of the last trip, or "-" when the last
                        // point's utc is empty.
                        if (!TextUtils.isEmpty(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).utc))
                            date.setText(Utils.getTimeFromStamp(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).get(0).utc));
                        else
                            date.setText("-");


                        // END shows the last point's time; the live branch below overwrites it.
                        if (!TextUtils.isEmpty(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).utc))
                            toDate.setText(String.format("%s", Utils.getTimeFromStamp(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).utc)));
                        else
                            toDate.setText("-");

                        // The last trip counts as live when its last point falls on today's date,
                        // as isToday decides.
                        if (finalWayPoints.size() != 0 && isToday(finalWayPointsLocalReference) && finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() >= 1) {
                            liveTracking = true;
                            // The START slot then shows the last point's date and time, with its
                            // heading hidden.
                            if (!TextUtils.isEmpty(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).utc))
                                date.setText(Utils.getFormattedDateTime(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).utc));
                            else
                                date.setText("-");
                            linearFromdate.setVisibility(View.VISIBLE);
                            startHeading.setVisibility(View.GONE);

                            tripNumber.setText("Current Trip");
                            endImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_speed));
                            endHeading.setVisibility(View.GONE);
                            // The END slot turns into a speed: speed "42.6" rounds to 43 and shows
                            // "43 km/hr".
                            toDate.setText(String.format("%s", Math.round(Float.parseFloat(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).speed)) + " km/hr"));
                            liveTracking = true;
                            // Live draws tick every 20 ms.
                            arrowMarkerDelay = 20;
                            tripNumber.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            actionEnableReposition.setVisibility(View.GONE);
                            endHeading.setVisibility(View.VISIBLE);
                            startHeading.setVisibility(View.VISIBLE);
                            linearFromdate.setVisibility(View.VISIBLE);
                            linearToDate.setVisibility(View.VISIBLE);

                            endImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_access_time_black_24dp));
                            endHeading.setText("END ");
                            toDate.setText(String.format("%s", Utils.getTimeFromStamp(lastFinalWayPoints.get(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() - 1).utc)));

                            startHeading.setText("START ");

                            // Not today: START and END times stay and the trip is labelled Last
                            // Trip in red.
                            liveTracking = false;
                            tripNumber.setText("Last Trip");
                            tripNumber.setTextColor(getResources().getColor(R.color.red));
                        }

                        currentIndex[0] = 0;
                        // Draws the last trip with color index 0; an empty trip is skipped.
                        if(finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() != 0)
                            drawLineAndMarker(0, finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1));
                    }else {  // later fetches: draw only the new points of the live trip
                        // A later response is taken as the live trip's next segment: the index
                        // resets, running arrow ticks stop, and the response becomes the only
                        // trip.
                        currentIndex[0] = 0;
                        clearBusWayPoints();
                        clearFinalWayPoints();
                        stopMarkerHandler();
                        // staticFinalWayPoints keeps the day's trips from the first fetch; only
                        // finalWayPoints is replaced.
                        finalWayPoints.add(response.result);

                        List<List<BusWayPoints>> finalWayPointsLocalReference = finalWayPoints;
                        if (finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1).size() != 0) {
                            // Each segment starts a new polyline from its own first point, so
                            // successive segments appear as separate lines.
                            drawLineAndMarker(0, finalWayPointsLocalReference.get(finalWayPointsLocalReference.size() - 1));
                            // Updates the panels at once, before the animated draw of this segment
                            // begins.
                            updateLiveTrackingDetails(finalWayPoints);
                        }
                    }
                }
            }else{
                // An error payload also drops the list being drawn; a failed status without one
                // only closes the progress dialog.
                Dialog.dismissProgressDialog();
                if (response.error != null) {
                    clearBusWayPoints();
                    Dialog.newInstance("alert", response.error.errorTitle, response.error.errorMessage, null)
                            .show(getSupportFragmentManager(), null);
                }
            }
        });
    }

    /**
     * Refreshes the live panels from the last point of the last list: date-time, speed, and the
     * Current Trip label when that point is recent. Does nothing unless liveTracking is set and
     * that point is dated today; callers pass a non-empty last list, since isToday reads its last
     * point.
     */
    private void updateLiveTrackingDetails(List<List<BusWayPoints>> finalWayPoints) {
        // LIVE DETAILS UPDATE
        if (liveTracking && finalWayPoints.size() != 0 && isToday(finalWayPoints) && finalWayPoints.get(finalWayPoints.size() - 1).size() >= 1) {
            if (!TextUtils.isEmpty(finalWayPoints.get(finalWayPoints.size() - 1).get(finalWayPoints.get(finalWayPoints.size() - 1).size() - 1).utc))
                date.setText(Utils.getFormattedDateTime(finalWayPoints.get(finalWayPoints.size() - 1).get(finalWayPoints.get(finalWayPoints.size() - 1).size() - 1).utc));
            else
                date.setText("-");
            linearFromdate.setVisibility(View.VISIBLE);
            startHeading.setVisibility(View.GONE);

            // Green Current Trip only when Utils.getTimeDifference of the last utc is under 30 *
            // 60; otherwise the label set earlier stays.
            if(isToday(finalWayPoints) && Utils.getTimeDifference(Long.parseLong(finalWayPoints.get(finalWayPoints.size() - 1).get(finalWayPoints.get(finalWayPoints.size() - 1).size() - 1).utc))< 30 * 60){
                tripNumber.setText("Current Trip");
                tripNumber.setTextColor(getResources().getColor(R.color.green));
            }

            endImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_speed));
            endHeading.setVisibility(View.GONE);
            toDate.setText(String.format("%s", Math.round(Float.parseFloat(finalWayPoints.get(finalWayPoints.size() - 1).get(finalWayPoints.get(finalWayPoints.size() - 1).size() - 1).speed)) + " km/hr"));
            liveTracking = true;
            arrowMarkerDelay = 20;
        }
    }

    /**
     * Static list the arrow runnable reads while drawing; clearBusWayPoints swaps in a new empty
     * list and leaves a list already captured by a runnable unchanged.
     */
    public static List<BusWayPoints> busWayPoints = new ArrayList<>();
    /**
     * Set by onTripDetailsClicked and initSettings; on the next first-fetch draw a live trip
     * frames school, bus and user first, then clears the flag.
     */
    public static boolean startStopReposition = false;
    /**
     * True while the shown trip is today's; decides live polling, the bus pin, camera following
     * and the reposition button.
     */
    public static boolean liveTracking = false;
    /**
     * True until a first draw sets it false; while true, a response is split into trips instead of
     * drawn as a segment.
     */
    public static boolean firstFetch = true;
    /**
     * The bus pin; removed and re-added whenever its position changes, so only one shows.
     */
    Marker marker = null;
    /**
     * Hidden markers at the corners of the route's bounding box, used only to frame the camera.
     */
    private Marker minMarker, maxMarker;


    /**
     * Starts an animated draw of one trip: a new polyline in the trip's color, fixed markers on a
     * first fetch, then arrowMarkerRunnable adding one point per tick. index only picks the color
     * through Utils.getRandomColor. Callers pass non-empty lists, since several steps read the
     * first or last point.
     */
    private void drawLineAndMarker(int index, List<BusWayPoints> localBusWayPoints) {
        drawComplete = false; // reseting the flag before any fetch request .. line draw and marker animation
        setSelectedDateTextView();
        MapsActivity.busWayPoints = localBusWayPoints;

        List<List<BusWayPoints>> compareReference = new ArrayList<>();
        compareReference.add(localBusWayPoints);

        // A live trip whose last point is at least 30 * 60 old by Utils.getTimeDifference is
        // relabelled Last Trip.
        if(liveTracking && isToday(compareReference) && Utils.getTimeDifference(Long.parseLong(localBusWayPoints.get(localBusWayPoints.size()-1).utc))> 30 * 60) {
            tripNumber.setText("Last Trip");
            tripNumber.setTextColor(getResources().getColor(R.color.red));
        }

        PolylineOptions finalPolylineOptions = new PolylineOptions();
        // Width 15 px; onTripDetailsClicked passes the same index to Utils.getRandomColor for the
        // trip label, so label and line use the same color call.
        finalPolylineOptions.width(15).color(Utils.getRandomColor(index));
        this.finalPolylineOptions = finalPolylineOptions;

        // A one-point live list only moves the bus pin here; the ticks below still draw that
        // point.
        if (MapsActivity.busWayPoints.size() == 1) {
            if (liveTracking) {
                if (marker != null)
                    marker.remove();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pen_drop));
                markerOptions.position(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(0).lati), Float.parseFloat(MapsActivity.busWayPoints.get(0).longi))).snippet("Status: " + status + "\nLast Updated: " + Utils.getTimeFromStamp(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).utc));
                markerOptions.anchor(0.00f, 0.5f);
                markerOptions.zIndex(1.0f);
                marker = mMap.addMarker(markerOptions);
            }
        }

        // Only a first draw frames the route's bounding box; live segments leave the camera to the
        // follow at the end of each draw.
        if (firstFetch) {
            repositionMapToMaxMinWayPoints(localBusWayPoints);
        }

        // True for any non-empty list, since every caller resets currentIndex to 0 first.
        if (MapsActivity.busWayPoints.size() > currentIndex[0]) {
            if (firstFetch) {
                // A start marker always; a stop marker only for a finished trip.
                firstFetchMarkers = new ArrayList<>();
                MarkerOptions startMarker = new MarkerOptions();
                startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start));
                startMarker.position(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(0).lati), Float.parseFloat(MapsActivity.busWayPoints.get(0).longi))).title("Start Time: " + Utils.getTimeFromStamp(MapsActivity.busWayPoints.get(0).utc));
                startMarker.anchor(0.5f, 0.5f);
                startMarker.zIndex(1.0f);
                firstFetchMarkers.add(mMap.addMarker(startMarker));

                if (!liveTracking) {
                    MarkerOptions stopMarker = new MarkerOptions();
                    stopMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop));
                    stopMarker.position(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).lati), Float.parseFloat(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).longi))).title("Stop Time: " + Utils.getTimeFromStamp(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).utc));
                    stopMarker.anchor(0.5f, 0.5f);
                    stopMarker.zIndex(1.0f);

                    firstFetchMarkers.add(mMap.addMarker(stopMarker));
                    arrowMarkerPostDelay = 2000;
                }

                // A finished trip only clears the flag; a live one also builds a combined camera
                // frame.
                if (startStopReposition && !liveTracking) {
                    MapsActivity.startStopReposition = false;
                } else if (startStopReposition && liveTracking) {

                    arrowMarkerPostDelay = 4000;
                    // Collects school, a fresh bus pin and the user marker, frames them at once,
                    // then after 2500 ms frames the route's bounding box instead.
                    firstFetchMarkers.add(schoolMarker);

                    if (marker != null)
                        marker.remove();
                    MarkerOptions liveTrackingMarker = new MarkerOptions();
                    liveTrackingMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pen_drop));
                    liveTrackingMarker.position(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).lati), Float.parseFloat(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).longi))).snippet("Status: " + status + "\nLast Updated: " + Utils.getTimeFromStamp(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).utc));
                    liveTrackingMarker.anchor(0.00f, 0.5f);
                    liveTrackingMarker.zIndex(1.0f);
                    marker = mMap.addMarker(liveTrackingMarker);
                    firstFetchMarkers.add(marker);
                    if (myLocationMarker != null)
                        firstFetchMarkers.add(myLocationMarker);

                    repositionMap(mMap, firstFetchMarkers);
                    // The 2500 ms reframing goes through a new Handler, so neither
                    // stopMarkerHandler nor stopLiveTrackingHandler cancels it.
                    new Handler().postDelayed(() -> repositionMapToMaxMinWayPoints(localBusWayPoints), 2500);

                    MapsActivity.startStopReposition = false;
                }
                // From here later responses take the segment path in the observer.
                firstFetch = false;
            }

            // One tick draws the point at currentIndex: a speed-colored arrow turned by heading,
            // the polyline extended to it, and on the last live point the bus pin and camera. A
            // tick with currentIndex past the end finishes the draw instead, so a list of n points
            // takes n + 1 ticks.
            arrowMarkerRunnable = () -> {
                if (currentIndex[0] <= MapsActivity.busWayPoints.size()  - 1) {
                    // A point without heading gets no arrow and no polyline vertex, though
                    // currentIndex still advances.
                    if (MapsActivity.busWayPoints.get(currentIndex[0]).heading != null) {
                        // Matrix.preRotate takes degrees, so heading is used as a value in
                        // degrees.
                        float heading = Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).heading);
                        Bitmap arrowBitmap;
                        // Speed below 50 gives a green arrow, speed from 50 up to 70 gives an
                        // orange arrow, and any other speed gives the plain arrow.
                        if (Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).speed) < 50)
                            arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_up_direction_green);
                        else if ((Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).speed) >= 50 && (Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).speed) < 70)))
                            arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_up_direction_orange);
                        else
                            arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_up_direction);
                        Matrix matrix = new Matrix();
                        matrix.preRotate(heading);
                        // createBitmap with the rotation matrix and filtering returns a new bitmap
                        // sized to hold the turned arrow.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);

                        // Installs the same adapter on every tick, replacing the previous one; it
                        // lays out title and snippet in a vertical column.
                        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            // Use default InfoWindow frame

                            @Override
                            public View getInfoWindow(Marker arg0) {
                                return null;
                            }

                            // Defines the contents of the InfoWindow
                            @Override
                            public View getInfoContents(Marker arg0) {
                                LinearLayout v = new LinearLayout(getApplicationContext());
                                v.setOrientation(LinearLayout.VERTICAL);

                                // TextView for the title
                                TextView title = new TextView(getBaseContext());
                                title.setTextColor(Color.BLACK);
                                title.setGravity(Gravity.CENTER);
                                title.setTypeface(null, Typeface.BOLD);
                                title.setText(arg0.getTitle());

                                // TextView for the snippet
                                TextView snippet = new TextView(getBaseContext());
                                snippet.setTextColor(Color.GRAY);
                                snippet.setText(arg0.getSnippet());

                                v.addView(title);
                                v.addView(snippet);

                                return v;

                            }
                        });

                        latLng = new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).lati), Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).longi));
                        // Kept as status for the bus pin snippet.
                        this.status = MapsActivity.busWayPoints.get(currentIndex[0]).status;
                        // The options accumulate, so each tick adds a new polyline holding every
                        // point so far on top of the earlier ones.
                        this.finalPolylineOptions.add(latLng);

                        if (currentIndex[0] <= MapsActivity.busWayPoints.size() - 1) {
                            mMap.addPolyline(this.finalPolylineOptions);
                            // The arrow's info window shows bus number, status, time and speed
                            // rounded to whole km/hr; zIndex 0 keeps it under the pins at zIndex
                            // 1.
                            MarkerOptions arrowOption = new MarkerOptions().position(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).lati), Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).longi))).title(busNumber).snippet("Status: " + MapsActivity.busWayPoints.get(currentIndex[0]).status + "\n" + "Time: " + Utils.getTimeFromStamp(MapsActivity.busWayPoints.get(currentIndex[0]).utc) + "\nSpeed: " + Math.round(Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).speed)) + " Km/hr").icon(BitmapDescriptorFactory.fromBitmap(rotatedBitmap)).anchor(0.5f, 0.5f).zIndex(0.00f);
                            mMarkerOptionsArray.add(arrowOption);
                            // Added in draw order, which is the order the index patterns in
                            // hideMarkers thin.
                            mMarkerArray.add(mMap.addMarker(arrowOption));
                        }

                        // Only on the last point of a live draw: mark done, apply zoom thinning,
                        // move the bus pin and, unless the user has touched the screen, the
                        // camera.
                        if (currentIndex[0] == MapsActivity.busWayPoints.size() - 1 && liveTracking) {
                            drawComplete = true;
                            showHideMarkers();
                            // move the bus icon to the latest point
                            lastLatLng = new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).lati), Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).longi));
                            if (marker != null)
                                marker.remove();
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pen_drop));
                            markerOptions.position(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).lati), Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).longi))).snippet("Status: " + status + "\nLast Updated: " + Utils.getTimeFromStamp(MapsActivity.busWayPoints.get(MapsActivity.busWayPoints.size() - 1).utc));
                            markerOptions.anchor(0.00f, 0.5f);
                            markerOptions.zIndex(1.0f);
                            marker = mMap.addMarker(markerOptions);

                            // moveCameraToViewPoints waits for the map-loaded callback instead of
                            // animating at once.
                            if (!userInteraction)
                                moveCameraToViewPoints(new LatLng(Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).lati), Float.parseFloat(MapsActivity.busWayPoints.get(currentIndex[0]).longi)), zoom);
                        }
                    }
                }
                // Reached on the tick after the last point, when currentIndex equals the list
                // size.
                if (currentIndex[0] > localBusWayPoints.size() - 1) {
                    drawComplete = true;
                    // Drops the static list; localBusWayPoints still holds the points read below.
                    clearBusWayPoints();

                    firstFetch = false;
                    // The point at currentIndex - 1 is the last one; its utc becomes timeStamp for
                    // the next poll, and a live poll is scheduled only if Utils.getTimeDifference
                    // of it is under 30 * 60.
                    if (liveTracking && localBusWayPoints.get(currentIndex[0]-1)!=null && localBusWayPoints.size()>=1) {
                        timeStamp = localBusWayPoints.get(currentIndex[0]-1).utc;
                        if(Utils.getTimeDifference(Long.parseLong(localBusWayPoints.get(currentIndex[0]-1).utc))< 30 * 60){
                            startLiveTrackingHandler();
                        }
                    }
                    // Clears any leftover tick and sets the index back to 0 for the next draw.
                    stopMarkerHandler();
                    currentIndex[0] = 0;
                } else {
                    // Schedules the next tick before advancing the index; the tick runs later on
                    // the main thread, so it sees the new index.
                    startArrowMarkerHandler();
                    firstFetch = false;
                    currentIndex[0] = currentIndex[0] + 1;
                }
            };
            // The first tick waits arrowMarkerPostDelay (2000 ms, or 4000 ms after a live
            // reposition), then arrowMarkerDelay. The outer post goes through a new Handler, so
            // stopMarkerHandler can cancel it only after it has moved to arrowMarkerHandler. With 100 points
            // at 20 ms each, drawing takes about 2 s after the first wait.
            new Handler().postDelayed(() -> arrowMarkerHandler.postDelayed(arrowMarkerRunnable, arrowMarkerDelay), arrowMarkerPostDelay);
        }
    }


    /**
     * Shows App.selectedDate when set; otherwise the view keeps its text.
     */
    private void setSelectedDateTextView() {
        if(App.selectedDate!=null)
            selectedDate.setText(App.selectedDate);
    }

    /**
     * Frames the camera on the bounding box of the given points. The list must not be empty, as
     * Collections.max throws NoSuchElementException on an empty one. Example: points (12.90,
     * 77.60) and (12.95, 77.50) give corners (12.95, 77.60) and (12.90, 77.50), which need not be
     * real points.
     */
    private void repositionMapToMaxMinWayPoints(List<BusWayPoints> waypoints) {
        double maxLat = 0, maxLong = 0, minLat = 0, minLong = 0 ;
        List<Double> latList = new ArrayList<>(),lngList = new ArrayList<>();
        for(BusWayPoints waypoint : waypoints) {
            latList.add(Double.parseDouble(waypoint.lati));
            lngList.add(Double.parseDouble(waypoint.longi));
        }
        maxLong = Collections.max(lngList);
        maxLat = Collections.max(latList);
        minLong = Collections.min(lngList);
        minLat = Collections.min(latList);

        if (VolleyLog.DEBUG) {
            Log.e("MAX LAT LONG", maxLat + "," + maxLong);
            Log.e("MIN LAT LONG", minLat + "," + minLong);
        }

        // Adds two more hidden markers on each call; mMap.clear removes them.
        addMaxMinMarkers(mMap, maxLat, minLat, maxLong, minLong);
        if (maxMarker != null && minMarker != null) {
            List<Marker> listMarkers = new ArrayList<>();
            listMarkers.add(minMarker);
            listMarkers.add(maxMarker);
            repositionMap(mMap, listMarkers);
        }
    }

    /**
     * Each corner becomes a hidden marker so repositionMap, which works on markers, can frame the
     * box.
     */
    private void addMaxMinMarkers(GoogleMap mMap, double maxLat, double minLat, double maxLong, double minLong) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(maxLat, maxLong));
        maxMarker = mMap.addMarker(markerOptions);
        maxMarker.setVisible(false);

        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(minLat, minLong));
        minMarker = mMap.addMarker(markerOptions);
        minMarker.setVisible(false);
    }

    /**
     * Fills START and END with the first and last point times of one trip; the list must not be
     * empty.
     */
    private void initFromToDateTextView(List<BusWayPoints> busWayPoints) {
        linearFromdate.setVisibility(View.VISIBLE);
        linearToDate.setVisibility(View.VISIBLE);

        startHeading.setText("START ");
        date.setText(String.format("%s", Utils.getTimeFromStamp(busWayPoints.get(0).utc)));

        toDate.setText(String.format("%s", Utils.getTimeFromStamp(busWayPoints.get(busWayPoints.size() - 1).utc)));
    }

    /**
     * Markers framed when a live trip is first drawn after a trip pick or a reset; rebuilt on each
     * such draw.
     */
    private ArrayList<Marker> firstFetchMarkers = new ArrayList<>();

    /**
     * Handles a trip picked in the dialog: wipes the map and all draw state, then either replays
     * that trip from staticFinalWayPoints or, for today's last trip, restarts live tracking with a
     * new full-day fetch. index is a position in staticFinalWayPoints; an empty list draws
     * nothing.
     */
    @Override
    public void onTripDetailsClicked(int index) {
        mMap.clear();
        stopLiveTrackingHandler();
        stopMarkerHandler();
        // Builds and connects a new location client, replacing the previous one.
        initMyLocation();
        initSchoolMyLocationMarkers();
        clearBusWayPoints();
        firstFetch = true;
        startStopReposition = true;
        liveTracking = false;
        actionEnableReposition.setVisibility(View.GONE);
        currentIndex[0] = 0;

        if (staticFinalWayPoints.size() != 0) {
            if (index != staticFinalWayPoints.size() - 1) {
                // Any trip except the last is replayed at 100 ms per tick; index 1 shows as "Trip
                // 2".
                arrowMarkerDelay = 100;
                tripNumber.setText(String.format("%s%s", "Trip ", String.valueOf(index + 1)));
                tripNumber.setTextColor(Utils.getRandomColor(index));

                initFromToDateTextView(staticFinalWayPoints.get(index));

                drawLineAndMarker(index, staticFinalWayPoints.get(index));
            } else {
                // Today's last trip is not replayed: the day is fetched again with timeStamp "0"
                // and redrawn by the observer's first-fetch path, with progress shown until the
                // response.
                if (isToday(staticFinalWayPoints) && staticFinalWayPoints.get(staticFinalWayPoints.size() - 1).size() >= 1) {
                    showProgressDialog();
                    startLiveTrackingHandler();
                    liveTracking = true;
                    arrowMarkerDelay = 50;
                    tripNumber.setText("Current Trip");
                    tripNumber.setTextColor(getResources().getColor(R.color.green));

                    // initSettings stops both handlers, sets firstFetch and startStopReposition,
                    // and clears the static list before the fetch.
                    initSettings();
                    loadFromServer();
                    return;
                }
                // The last trip of an earlier date is replayed like any other.
                arrowMarkerDelay = 100;
                tripNumber.setText("Last Trip");
                tripNumber.setTextColor(getResources().getColor(R.color.red));
                initFromToDateTextView(staticFinalWayPoints.get(index));

                drawLineAndMarker(index, staticFinalWayPoints.get(index));
            }
        }
    }
    /**
     * Creates the location client with this activity for its callbacks and connects it;
     * onConnected then reads a cached location or subscribes to updates.
     */
    public void initMyLocation() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000) // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds

        mGoogleApiClient.connect();
    }

    /**
     * Resets timeStamp to "0" and fetches; while firstFetch is true, the response rebuilds the
     * trip list.
     */
    private void loadFromServer() {
        timeStamp = "0";
        APICalls.getBusTracking(MapsActivity.this, imei, null, timeStamp);
    }

    /**
     * Replaces any pending live poll with one fired after delay ms.
     */
    public void startLiveTrackingHandler() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(liveTrackingRunnable, delay);
    }

    /**
     * Replaces any pending tick with one after arrowMarkerDelay ms, so only one tick chain runs.
     */
    private void startArrowMarkerHandler() {
        arrowMarkerHandler.removeCallbacksAndMessages(null);
        arrowMarkerHandler.postDelayed(arrowMarkerRunnable, arrowMarkerDelay);
    }

    /**
     * Adds new school and user markers and points the fields at them; coordinates of 0 mean no
     * location yet, so the user marker is skipped.
     */
    public void initSchoolMyLocationMarkers() {
        // Mark the school and the user's location on the map
        if(schoolDetails.latitude!=null && schoolDetails.longitude!=null)
            setSchoolMarker(new LatLng(Float.parseFloat(schoolDetails.latitude), Float.parseFloat(schoolDetails.longitude)), schoolDetails.name);

        if (currentLatitude != 0 && currentLongitude != 0)
            setMyLocationMarker(new LatLng(currentLatitude, currentLongitude), com.talrirex.uis.modals.User.getInstance().getFirstName());
    }
    /**
     * Frames school and, when known, the user.
     */
    public void repositionToSchoolMyLocationMarkers() {
        initSchoolMyLocationMarkers();
        List<Marker> markers = new ArrayList<>();
        markers.add(schoolMarker);
        if(this.myLocationMarker!=null)
            markers.add(this.myLocationMarker);

        repositionMap(mMap, markers);
    }
    /**
     * Animates to the smallest bounds holding every marker, padded by 5% of the screen width, for
     * example 54 px on a 1080 px wide screen. An empty list leaves the camera as it is; the result
     * is always true.
     */
    private boolean repositionMap(GoogleMap mMap, List<Marker> markers) {
        if (markers.size() != 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.05); // offset from edges of the map, 5% of screen width

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mMap.animateCamera(cu);
        }
        return true;
    }
    /**
     * Replaces the list instead of emptying it, so staticFinalWayPoints from a first fetch keeps
     * its trips.
     */
    private void clearFinalWayPoints() {
        finalWayPoints = new ArrayList<>();
    }
    /**
     * True when the last point of the last trip falls on today's date, comparing the Utils date
     * string of its utc with today's; both the outer and last inner list must be non-empty.
     */
    private boolean isToday(List<List<BusWayPoints>> finalWayPoints) {
        return Utils.getDateFromStamp(finalWayPoints.get(finalWayPoints.size() - 1).get(finalWayPoints.get(finalWayPoints.size() - 1).size() - 1).utc).equals(Utils.getTodayDateinddmmyyy(new Date()));
    }

    /**
     * Defers the animation to the map-loaded callback, replacing any callback set before.
     */
    private void moveCameraToViewPoints(LatLng latLng, float zoom) {
        final CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mMap.setOnMapLoadedCallback(() -> mMap.animateCamera(center));
    }

    public void clearBusWayPoints() {
        busWayPoints = new ArrayList<>();
    }

    public void stopLiveTrackingHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    public void stopMarkerHandler() {
        arrowMarkerHandler.removeCallbacksAndMessages(null);
    }

    public void clearMap() {
        mMap.clear();
    }
    /**
     * Each call adds a marker and points schoolMarker at it; earlier school markers stay on the
     * map until mMap.clear.
     */
    void setSchoolMarker(LatLng latLng, String markerTitle) {
        schoolMarkerOption = new MarkerOptions();
        schoolMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_school));
        schoolMarkerOption.position(latLng).title(markerTitle);
        schoolMarker = mMap.addMarker(schoolMarkerOption);
    }

    /**
     * Dismissed by the observer when a response arrives.
     */
    private void showProgressDialog() {
        Dialog.getProgressDialog().show(getSupportFragmentManager(), null);
    }
    /**
     * initSchoolMyLocationMarkers titles it with the user's first name.
     */
    void setMyLocationMarker(LatLng latLng, String markerTitle) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mylocation));
        markerOption.position(latLng).title(markerTitle);
        myLocationMarker = mMap.addMarker(markerOption);
    }
    /**
     * Holds only non-null markers, so repositionMap gets an empty list and skips the move when
     * neither exists.
     */
    List<Marker> getSchoolMyLocationMarkerList() {
        List<Marker> listMarkers = new ArrayList<>();
        if (schoolMarker != null)
            listMarkers.add(schoolMarker);
        if (myLocationMarker != null)
            listMarkers.add(myLocationMarker);
        return listMarkers;
    }
    /**
     * Resets to a first-fetch live state: both handlers stopped, index 0, firstFetch, liveTracking
     * and startStopReposition true, static list cleared. Used by onStop, onResume and the live
     * branch of onTripDetailsClicked; the next response is then split into trips again.
     */
    private void initSettings() {
        stopMarkerHandler();
        stopLiveTrackingHandler();
        if(!liveTracking){
            handler.removeCallbacksAndMessages(null);
        }else{
            // delay is set back to 5000 ms when liveTracking was already on.
            setLiveTrackingDelay();
        }
        currentIndex[0] = 0;

        startStopReposition = true;
        liveTracking = true;
        firstFetch = true;
        clearBusWayPoints();
    }

    /**
     * Returns true when fine location is granted; otherwise asks, after a rationale dialog when
     * the system wants one, and returns false. The answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called for each touch or key on the activity; it stops the live camera follow and, during
     * live tracking, shows the reposition button.
     */
    @Override
    public void onUserInteraction() {
        userInteraction = true;
        if (liveTracking)
            actionEnableReposition.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the draw state so that onResume, through backgroundProcessing, reloads the day from
     * "0".
     */
    @Override
    protected void onStop() {
        // reset the tracking state when the view is stopped
        initSettings();

        if(liveTracking)
            backgroundProcessing = true;

        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; results for other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }
                return;
            }
        }
    }

    /**
     * Reconnects the location client and resets state; after a stop while live it refetches the
     * whole day. On the first resume after onCreate backgroundProcessing is false, and the load
     * comes from onMapReady.
     */
    @Override
    protected void onResume() {
        mGoogleApiClient.connect();
        initSettings();

        if(backgroundProcessing)
            loadFromServer();

        super.onResume();
    }

    /**
     * Stops location updates and disconnects only when connected, pairing with the connect in
     * onResume.
     */
    @Override
    protected void onPause() {
        Log.v(getClass().getSimpleName(), "onPause()");

        // Disconnect Google API if it is connected
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        super.onPause();
    }

    /**
     * On API 23 and up, without fine or coarse location permission it returns early and no
     * location is stored. Otherwise a cached location is stored, or updates are requested when
     * none is cached.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (mGoogleApiClient.isConnected()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (location == null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else if (location != null) {
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * With a resolution, Play services shows its own screen and the result returns under
     * CONNECTION_FAILURE_RESOLUTION_REQUEST; without one only a log line is written.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Stores each new location; the next response uses it for the user marker.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * Stops the 15 second Timer so no more polls start from its thread.
     */
    @Override
    protected void onDestroy() {
        pollTimer.cancel();
        super.onDestroy();
    }

    /**
     * Fades between activities on the way back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow behaves like back, with the same fade.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
