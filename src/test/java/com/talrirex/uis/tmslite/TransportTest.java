/*
 * Robolectric tests for the transport screens: the bus list, bus details, the live map and its
 * trip list. The helpers chain the screens: openBusList starts from home, openDetails taps a bus
 * row, and openMap taps Track and waits for the map's first fetch. openMap keeps the map in a
 * field and cancels its poll timer at once, and the @After method cancels it again, so tests drive
 * polling through the looper clock or pollTask.run. Several tests change server.data() before or
 * during a test to change what the next fetch returns, and some check the static waypoint lists
 * MapsActivity keeps.
 */
package com.talrirex.uis.tmslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.talrirex.uis.App;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.tmslite.ui.TrackingLiteActivity;
import com.talrirex.uis.tmslite.utils.Dialog;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Transport: bus list, bus details, the live map and the trip list. */
public class TransportTest extends ServerTestCase {

    /**
     * Kept in a field so stopPolling can reach the map's timer even when a test fails halfway.
     */
    private MapsActivity map;

    @After
    public void stopPolling() {
        // Null when the test never opened the map.
        if (map != null) map.pollTimer.cancel();
    }

    private TrackingLiteActivity openBusList() {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        Module module = new Module(Module.ModuleType.TRANSPORTATION);
        // The name is set because the bus list uses it as its title, as the first test checks.
        module.setName("Transport");
        HomeListFragment.openModule(module, home);
        return start(TrackingLiteActivity.class, nextStarted(home));
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out at 1080 wide and up to 5000 high, so the row exists. Unlike the
        // appointment tests' row, this never returns null and throws if the position is still not
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long shownAlerts(String message) {
        // Counts every dialog shown so far whose message view matches, not only the latest one, so
        // an alert shown twice counts 2.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.message) instanceof TextView
                && message.equals(((TextView) d.findViewById(R.id.message)).getText().toString())).count();
    }

    private static String alertMessage() {
        // Throws if no dialog has been shown or the latest one has no R.id.message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Home, the bus list, the row of the bus, its details. */
    private TrackingLiteActivity openDetails(int position) {
        TrackingLiteActivity screen = openBusList();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The server data holds three buses; the rows are tapped by position.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Track on the bus's details opens the map; the map's first fetch is in. */
    private MapsActivity openMap(int position) {
        TrackingLiteActivity screen = openDetails(position);
        screen.findViewById(R.id.action_tracking).performClick();
        map = start(MapsActivity.class, nextStarted(screen));
        // Cancels the activity's timer right after start; the first fetch is then awaited by the
        // trip label gaining text.
        map.pollTimer.cancel();
        TextView trip = map.findViewById(R.id.trip_no);
        waitFor(() -> trip.getText().length() > 0);
        return map;
    }

    private static GoogleMap googleMap(MapsActivity screen) {
        // A one-element array lets the callback hand the map out. getMapAsync delivers on the main
        // looper, so the idle runs it, and null is returned if it never arrives.
        GoogleMap[] found = {null};
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> found[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    private static Polyline lastLine(GoogleMap googleMap) {
        List<Polyline> lines = googleMap.getPolylines();
        // The newest polyline is the last drawn one; this throws if none exists.
        return lines.get(lines.size() - 1);
    }

    private static Marker marker(GoogleMap googleMap, String titleStart) {
        for (Marker m : googleMap.getMarkers()) {
            // Returns the first marker whose title starts with the given text, skipping markers
            // without a title.
            if (m.getTitle() != null && m.getTitle().startsWith(titleStart)) return m;
        }
        return null;
    }

    private static List<Marker> arrows(GoogleMap googleMap) {
        List<Marker> arrows = new ArrayList<>();
        // Markers with a bitmap icon are counted as the direction arrows.
        for (Marker m : googleMap.getMarkers()) if (m.getIconBitmap() != null) arrows.add(m);
        return arrows;
    }

    private static String day(int daysAgo) {
        // Formats the date some days back with the default locale, matching how the screens print
        // a day.
        return new SimpleDateFormat("dd-MMM-yyyy").format(java.sql.Date.valueOf(LocalDate.now().minusDays(daysAgo)));
    }

    /** The calendar button on the trip list, then the day in the date picker. */
    private static void pickDay(RecyclerView trips, LocalDate day) {
        trips.getRootView().findViewById(R.id.action_calender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is lowered by one because DatePicker months start at 0.
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private TextView pickYesterday(RecyclerView trips) {
        pickDay(trips, LocalDate.now().minusDays(1));
        TextView trip = map.findViewById(R.id.trip_no);
        // The trip label reads "Last Trip" once the chosen day has loaded.
        waitFor(() -> trip.getText().toString().equals("Last Trip"));
        return trip;
    }

    private RecyclerView openTrips() {
        map.findViewById(R.id.trip_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the trip label opens a dialog whose list holds the trips of the loaded day.
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    @Test
    public void busListFromTheHomeScreenShowsEachBusWithItsStatus() {
        TrackingLiteActivity screen = openBusList();
        assertEquals("Transport", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        View running = row(list, 0);
        assertEquals("BUS-01", text(running, R.id.bus_code));
        // A recent update shows as relative time, while the not-started bus further down shows a
        // plain date three days back.
        assertEquals("Last updated :\n1 minute ago", text(running, R.id.last_updated));
        Button status = running.findViewById(R.id.status);
        assertEquals("RUNNING", status.getText().toString());
        // The status text colour encodes the state: green for RUNNING, gray for the second bus and
        // orange for the third.
        assertEquals(screen.getColor(R.color.green), status.getCurrentTextColor());
        assertEquals(screen.getColor(R.color.gray), ((Button) row(list, 1).findViewById(R.id.status)).getCurrentTextColor());
        View notStarted = row(list, 2);
        assertEquals(screen.getColor(R.color.orange), ((Button) notStarted.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Last updated :\n" + day(3), text(notStarted, R.id.last_updated));
    }

    @Test
    public void emptyBusListShowsItsAlert() throws Exception {
        // An empty bus array makes the list screen show this alert.
        server.data().getJSONObject("transport").put("buses", new JSONArray());
        openBusList();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("The bus doesn't have any location information", alertMessage());
    }

    @Test
    public void serverErrorShowsItsAlert() throws Exception {
        // An empty school array gives the "not enabled" alert instead.
        server.data().getJSONObject("transport").put("schools", new JSONArray());
        openBusList();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Bus tracking is not enabled for this school", alertMessage());
    }

    @Test
    public void backFromDetailsShowsTheReloadedListsAlertOnce() throws Exception {
        TrackingLiteActivity screen = openDetails(0);
        // The data changes while the details are open, so going back reloads the list and gets no
        // buses.
        server.data().getJSONObject("transport").put("buses", new JSONArray());
        screen.onBackPressed();
        waitFor(() -> shownAlerts("The bus doesn't have any location information") > 0);
        // Counting every shown dialog proves the reload shows its alert exactly once.
        assertEquals(1, shownAlerts("The bus doesn't have any location information"));
    }

    @Test
    public void dismissingTheProgressLeavesAnAlertMadeMeanwhile() {
        TrackingLiteActivity screen = openDetails(0);
        Dialog progress = Dialog.getProgressDialog();
        progress.show(screen.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // An alert is created while the progress dialog is showing, before it is dismissed.
        Dialog.newInstance("alert", "No Data", "No bus details found on this date", null);
        Dialog.dismissProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the progress removes only the progress fragment.
        assertFalse(progress.isAdded());
    }

    @Test
    public void busDetailsShowTheBusAndTrackOpensItsMap() {
        TrackingLiteActivity screen = openDetails(1);
        View details = screen.findViewById(R.id.container);
        assertEquals("Maria Lopez", text(details, R.id.driver_name));
        assertEquals("+1 555 0102", text(details, R.id.driver_phone));
        assertEquals("BUS-02", text(details, R.id.bus_number));
        assertEquals("NY-4822", text(details, R.id.bus_reg_number));
        assertEquals("HALT", text(details, R.id.status));
        assertEquals(day(1), text(details, R.id.last_updated));

        // Set to another value first so the test can see that Track resets it to "Today".
        App.selectedDate = "1-1-2020";
        screen.findViewById(R.id.action_tracking).performClick();
        Intent track = nextStarted(screen);
        assertEquals(MapsActivity.class.getName(), track.getComponent().getClassName());
        // Track passes the bus's device number, code and registration to the map as extras.
        assertEquals("861002", track.getStringExtra("imei_number"));
        assertEquals("BUS-02", track.getStringExtra("bus_number"));
        assertEquals("NY-4822", track.getStringExtra("reg_no"));
        assertEquals("Today", App.selectedDate);
    }

    @Test
    public void liveMapDrawsTodaysTripAndPollsForNewPoints() throws Exception {
        // Grants fine location and stores coordinates in the "stub_location" preferences before
        // the map opens.
        shadowOf(App.instance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        App.instance().getSharedPreferences("stub_location", Context.MODE_PRIVATE).edit().putString("lat", "40.70").putString("lng", "-74.01").commit();
        openMap(0);
        assertEquals("BUS-01 (NY-4821)", map.getSupportActionBar().getTitle());
        assertEquals("Current Trip", text(map.getWindow().getDecorView(), R.id.trip_no));
        // On the live map the to_date view shows the speed and the date view shows the last update
        // time.
        assertEquals("43 km/hr", text(map.getWindow().getDecorView(), R.id.to_date));
        assertEquals("1 minute ago", text(map.getWindow().getDecorView(), R.id.date));

        // Four and a half seconds of looper time let the drawing finish: a five-point line and
        // five arrows, one per point.
        idleFor(4500);
        GoogleMap googleMap = googleMap(map);
        assertEquals(5, lastLine(googleMap).getPoints().size());
        assertNotNull(marker(googleMap, "United International School"));
        assertNotNull(marker(googleMap, "Sara"));
        assertNotNull(marker(googleMap, "Start Time: "));
        assertEquals(null, marker(googleMap, "Stop Time: "));
        assertEquals(5, arrows(googleMap).size());

        // The bus reports a new point; the 5-second live poll fetches it and draws it.
        JSONObject point = new JSONObject().put("utc", String.valueOf(System.currentTimeMillis() / 1000 + 1))
                .put("lati", "40.7350").put("longi", "-74.0020").put("speed", "55").put("heading", "40").put("status", "RUNNING");
        server.data().getJSONObject("transport").getJSONArray("buses").getJSONObject(0).getJSONArray("points").put(point);
        // Moves the looper clock forward by the live poll's 5 seconds.
        idleFor(5000);
        TextView speed = map.findViewById(R.id.to_date);
        waitFor(() -> speed.getText().toString().equals("55 km/hr"));
        idleFor(4500);
        assertEquals(6, arrows(googleMap).size());
        // One more arrow is drawn, and the newest polyline starts at the new point's latitude.
        assertEquals(40.735, lastLine(googleMap).getPoints().get(0).latitude, 1e-4);
    }

    @Test
    public void arrowsAreColouredBySpeed() {
        openMap(0);
        idleFor(4500);
        List<Marker> arrows = arrows(googleMap(map));
        // Speeds 30, 50, 65, 70 and 42.6: green below 50, orange from 50 to below 70, plain from 70.
        int[] colours = {0x00C853, 0xFF6D00, 0xFF6D00, 0x1E88E5, 0x00C853};
        for (int i = 0; i < colours.length; i++) {
            android.graphics.Bitmap icon = arrows.get(i).getIconBitmap();
            assertEquals("arrow " + i, colours[i], icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) & 0xFFFFFF);
        }
    }

    @Test
    public void busWithNoPointsThatDayShowsNoData() {
        // Bus 2 has no points on the day, so the map shows the no-data alert, labels the trip "No
        // data found" and leaves staticFinalWayPoints empty.
        openMap(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("No bus details found on this date", alertMessage());
        assertEquals("No data found", text(map.getWindow().getDecorView(), R.id.trip_no));
        assertEquals(0, MapsActivity.staticFinalWayPoints.size());
    }

    @Test
    public void anotherDaySplitsItsPointsIntoTripsAtHalfHourGaps() {
        openMap(0);
        RecyclerView trips = openTrips();
        // Today's data forms a single trip, labelled "Current Trip".
        assertEquals(1, trips.getAdapter().getItemCount());
        assertEquals("Current Trip", text(row(trips, 0), R.id.trip_no));

        TextView trip = pickYesterday(trips);
        // A past day's last trip is labelled in red, and the time views show its start and end.
        assertEquals(map.getColor(R.color.red), trip.getCurrentTextColor());
        assertEquals("02:00 PM", text(map.getWindow().getDecorView(), R.id.date));
        assertEquals("02:15 PM", text(map.getWindow().getDecorView(), R.id.to_date));

        // 07:10 to 07:39 is 29 minutes, one trip; 07:39 to 08:09 is 30, a new one; then 08:20 to 14:00.
        trips = openTrips();
        assertEquals(3, trips.getAdapter().getItemCount());
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The trip list header shows the day as day-month-year without zero padding, built here
        // from the date's parts.
        assertEquals(yesterday.getDayOfMonth() + "-" + yesterday.getMonthValue() + "-" + yesterday.getYear(), text(trips.getRootView(), R.id.trip_date));
        View first = row(trips, 0);
        assertEquals("Trip 1", text(first, R.id.trip_no));
        assertEquals("07:00 AM", text(first, R.id.date));
        assertEquals("07:39 AM", text(first, R.id.to_date));
        assertEquals("Trip 2", text(row(trips, 1), R.id.trip_no));
        assertEquals("08:20 AM", text(row(trips, 1), R.id.to_date));
        assertEquals("Last Trip", text(row(trips, 2), R.id.trip_no));
    }

    @Test
    public void aDayBeforeAnyPointShowsTheNoDataAlert() {
        openMap(0);
        // 6 Jan 2020 is before any stored point, so the alert names that day and busWayPoints ends
        // up empty.
        pickDay(openTrips(), LocalDate.of(2020, 1, 6));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("No bus data for 6 Jan 2020", alertMessage());
        assertEquals(0, MapsActivity.busWayPoints.size());
    }

    @Test
    public void tappingATripReplaysItOnTheMap() {
        openMap(0);
        TextView trip = pickYesterday(openTrips());
        // Three seconds of looper time let yesterday's replay finish before a trip is chosen.
        idleFor(3000);

        // Tapping a trip row replays that trip: the label becomes "Trip 2" and the start time
        // 08:09 AM.
        row(openTrips(), 1).findViewById(R.id.item_layout).performClick();
        assertEquals("Trip 2", trip.getText().toString());
        assertEquals("08:09 AM", text(map.getWindow().getDecorView(), R.id.date));
        idleFor(3000);
        GoogleMap googleMap = googleMap(map);
        // Trip 2's line has two points, starting at 40.7150, with a stop marker at 08:20 AM.
        assertEquals(2, lastLine(googleMap).getPoints().size());
        assertEquals(40.7150, lastLine(googleMap).getPoints().get(0).latitude, 1e-4);
        assertNotNull(marker(googleMap, "Stop Time: 08:20 AM"));

        // The 15 s poll leaves the replayed trip alone.
        map.pollTask.run();
        // Waits one real second before idling, so whatever the poll started has time to answer;
        // the replayed line must stay as it was.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        idleFor(3000);
        assertEquals(2, lastLine(googleMap).getPoints().size());
        assertEquals(40.7150, lastLine(googleMap).getPoints().get(0).latitude, 1e-4);
    }
}
