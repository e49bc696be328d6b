/*
 * Robolectric tests of the home screen, run against the test server from the base case. Most tests
 * sign in account 1 through home(), start HomeScreenActivity and then drive the side drawer, the
 * tile grid, the bottom bar, the logout dialog or the developer options screen through their
 * views. Several tests edit server.data() before starting the activity, so that it loads altered
 * menu, tile, student or school records. After a click, the main looper is idled so that posted
 * fragment transactions and dialog callbacks have run before anything is asserted. nextStarted
 * reads the intent that a click launched.
 */
package com.talrirex.uis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.talrirex.uis.App;
import com.talrirex.uis.academicCalendar.BottomAcademicCalenderFragment;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.developerOption.DeveloperOptionActivity;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.registration.EmailVerificationActivity;
import com.talrirex.uis.splashscreen.SplashScreenActivity;
import com.talrirex.uis.timetable.TimeTableActivity;
import com.talrirex.uis.userProfile.UserProfileFragment;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The side menu, the home tiles, opening a module, re-sync, logout and developer options. */
public class HomeScreenTest extends ServerTestCase {

    /**
     * Shared start for most tests: sign-in comes first so the home screen opens for a signed-in
     * user. The intent is bare and carries no module extra, unlike the one in the developer
     * options test.
     */
    private HomeScreenActivity home() {
        signIn(1);
        return start(HomeScreenActivity.class, new Intent());
    }

    /**
     * Opens the drawer and waits for the full menu: 38 adapter items with the default test data. A
     * test that shrinks the menu therefore cannot use this helper. The manual measure and a 600 by
     * 4000 layout give the RecyclerView a tall area, so its rows exist as child views that row()
     * and the module loop read through getChildAt.
     */
    private RecyclerView openMenu(HomeScreenActivity home) {
        openDrawer(home.findViewById(R.id.drawer_layout));
        RecyclerView menu = home.findViewById(R.id.navigation_menu);
        waitFor(() -> menu.getAdapter().getItemCount() == 38);
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 4000);
        return menu;
    }

    /**
     * Scans the laid-out children by their menu_title text and returns the first match. If no
     * child has the title, the test fails with that title in the message, so the helper also works
     * as a presence assertion.
     */
    private static View row(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.menu_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void sideMenuShowsTheServerRowsAndTheVersionAndOpensThem() {
        HomeScreenActivity home = home();
        RecyclerView menu = openMenu(home);
        // The unread notifications of Omar, the default child after sign-in.
        TextView count = row(menu, "Notifications").findViewById(R.id.notifcation_count);
        assertEquals("1", count.getText().toString());
        // Called only for its failure case: a row with exactly this version label must exist.
        row(menu, "Version 1 (1.0)");
        // With the default menu type the child spinner is shown; oldMenuTypeHidesTheSpinner checks
        // the opposite case.
        assertEquals(View.VISIBLE, home.findViewById(R.id.student_spinner_ll).getVisibility());

        row(menu, "Profile").performClick();
        // Idling lets the fragment transaction posted by the click run before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserProfileFragment);
    }

    @Test
    public void eachModuleRowOfTheSideMenuOpensItsScreen() {
        HomeScreenActivity home = home();
        RecyclerView menu = openMenu(home);
        // Between Home and Profile at the top and Logout and the version row at the end.
        for (int i = 2; i < menu.getChildCount() - 2; i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.menu_title);
            menu.getChildAt(i).performClick();
            // The row title is the assertion message, so a row whose click starts nothing names
            // itself in the failure.
            assertNotNull(title.getText().toString(), nextStarted(home));
        }
    }

    @Test
    public void oldMenuTypeHidesTheSpinner() throws Exception {
        // Marks the first menu entry as old before the activity loads the menu.
        server.data().getJSONArray("menu").getJSONObject(0).put("menu_type", "old");
        HomeScreenActivity home = home();
        openMenu(home);
        assertEquals(View.GONE, home.findViewById(R.id.student_spinner_ll).getVisibility());
    }

    @Test
    public void emptyMenuTileWithoutWidthAndShortColourStillShow() throws Exception {
        server.data().put("menu", new JSONArray());
        // The eighth tile (index 7) gets a three-digit colour and loses its width. The test passes
        // only if all eight tiles are still added.
        server.data().getJSONArray("home_tiles").getJSONObject(7).put("bgColor", "fff").remove("width");
        HomeScreenActivity home = home();
        RelativeLayout tiles = home.findViewById(R.id.tiles);
        waitFor(() -> tiles.getChildCount() == 8);
        openDrawer(home.findViewById(R.id.drawer_layout));
        RecyclerView menu = home.findViewById(R.id.navigation_menu);
        // Even with no server rows, the drawer adapter still holds one item.
        waitFor(() -> menu.getAdapter().getItemCount() == 1);
    }

    @Test
    public void childWithoutAClassOrDivisionStillOpensTheHome() throws Exception {
        // Removes the division of the child at index 1, which the spinner is switched to below.
        server.data().getJSONArray("students").getJSONObject(1).remove("division");
        HomeScreenActivity home = home();
        openMenu(home);
        ((android.widget.Spinner) home.findViewById(R.id.students)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The class line keeps its label with nothing after it, instead of failing on the missing
        // field.
        assertEquals("Class : ", ((TextView) home.findViewById(R.id.student_class)).getText().toString());
    }

    @Test
    public void homeTilesAreLaidOutAndATileOpensItsModule() {
        HomeScreenActivity home = home();
        RelativeLayout tiles = home.findViewById(R.id.tiles);
        // Eight tiles is the count for the default home_tiles data.
        waitFor(() -> tiles.getChildCount() == 8);
        TileView second = (TileView) tiles.getChildAt(1);
        assertTrue(second.getChildAt(0) instanceof ImageView);
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) tiles.getChildAt(0).getLayoutParams();
        RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) second.getLayoutParams();
        // The second tile must start at or after the first tile's right edge. For example, a first
        // tile at 0 with width 300 needs right.leftMargin >= 300, because the check is > 0 + 300 -
        // 1.
        assertTrue(right.leftMargin > first.leftMargin + first.width - 1);
        // An equal top margin puts both tiles on the same row.
        assertEquals(first.topMargin, right.topMargin);

        second.performClick();
        Intent opened = nextStarted(home);
        assertEquals(TimeTableActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the tile's Module under PARCEL_KEY.
        assertTrue(opened.hasExtra(Module.PARCEL_KEY));
    }

    @Test
    public void openModuleAddsNewTaskOutsideAnActivityAndIgnoresTypesWithoutAScreen() {
        Module profile = new Module();
        profile.setType(Module.ModuleType.USER_PROFILE);
        // Passes the application context rather than an activity. Android needs
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context, which
        // the next lines check.
        HomeListFragment.openModule(profile, App.instance());
        Intent opened = shadowOf(App.instance()).getNextStartedActivity();
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Module unknown = new Module();
        // A type built from a code that has no screen.
        unknown.setType(Module.ModuleType.fromInt(9999));
        HomeListFragment.openModule(unknown, App.instance());
        // Nothing was started for that type, as read from the same application shadow.
        assertNull(shadowOf(App.instance()).getNextStartedActivity());
    }

    @Test
    public void changedAcademicYearSyncsAgainAndAnUnchangedOneStays() throws Exception {
        HomeScreenActivity home = home();
        // Advances the main looper one second and waits. With unchanged data the home must still
        // be open afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> true);
        assertFalse(home.isFinishing());

        // Sets the academic year to 4 on the school and on every student, so it differs from the
        // year the signed-in user was loaded with.
        server.data().getJSONObject("school").put("academic_year_id", "4");
        JSONArray students = server.data().getJSONArray("students");
        for (int i = 0; i < students.length(); i++) students.getJSONObject(i).put("academic_year_id", 4);
        HomeScreenActivity again = start(HomeScreenActivity.class, new Intent());
        // A new home start now finishes itself and launches the splash screen, which syncs again.
        waitFor(again::isFinishing);
        Intent sync = nextStarted(again);
        assertEquals(SplashScreenActivity.class.getName(), sync.getComponent().getClassName());
        SplashScreenActivity splash = start(SplashScreenActivity.class, sync);
        waitFor(splash::isFinishing);
        // The splash hands over to home through its next started intent. That home must stay open,
        // because the year now matches.
        HomeScreenActivity after = start(HomeScreenActivity.class, nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> true);
        assertFalse(after.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndReturnsToSignIn() {
        HomeScreenActivity home = home();
        // Logout asks for confirmation in an AlertDialog, and the positive button confirms.
        row(openMenu(home), "Logout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An id of 0 is the signed-out state; ModuleTestCase also signs in when it sees id 0.
        assertEquals(0, User.getInstance().getId());
        // The sign-in screen is started from the application context, so its intent is read from
        // the App shadow and not from the activity.
        assertEquals(EmailVerificationActivity.class.getName(),
                shadowOf(App.instance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomBarSwitchesFragmentsAndBackReturnsHome() {
        HomeScreenActivity home = home();
        AHBottomNavigation bar = home.findViewById(R.id.bottom_navigation);
        // Index 1 of the bottom bar holds the academic calendar fragment.
        bar.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BottomAcademicCalenderFragment);
        // Back from another tab returns to the home list instead of finishing the activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeListFragment);
    }

    @Test
    public void developerOptionsEditTheServerAndSchoolCode() {
        signIn(1);
        // The module extra set to the developer option action id makes the home screen launch the
        // developer options screen straight away.
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent().putExtra("module", R.id.action_developer_option));
        Intent options = nextStarted(home);
        assertEquals(DeveloperOptionActivity.class.getName(), options.getComponent().getClassName());
        DeveloperOptionActivity screen = start(DeveloperOptionActivity.class, options);
        EditText url = screen.findViewById(R.id.server_url);
        // The URL field starts filled with the current server URL.
        assertEquals(server.getUrl(), url.getText().toString());
        url.setText("http://localhost:9/");
        ((EditText) screen.findViewById(R.id.school_code)).setText("UIS02");
        screen.findViewById(R.id.save).performClick();
        // Save writes both values to the developer preferences and then finishes the screen.
        assertEquals("http://localhost:9/", DeveloperPreferencesUtils.getServerUrl(screen));
        assertEquals("UIS02", DeveloperPreferencesUtils.getSchoolCode(screen));
        assertTrue(screen.isFinishing());
    }
}
