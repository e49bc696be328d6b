/*
 * Tests the attendance screen end to end: each test signs parent 1 in, taps the first home tile
 * and waits until the totals are shown, then reads the month pager, the day grid and the dialogs
 * or screens that a day opens. The pager holds one page per month with records, and the current
 * month's page is selected. cell switches to a page and searches the visible fragment's grid for a
 * cell by its day text. openFromHome and select are shared with TimetableTest. The last test
 * drives AttendanceListAdapter directly, with no server.
 */
package com.talrirex.uis.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.subjectwiseAttendance.SubjectwiseDetailViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Attendance by month and a day's detail, opened from the home screen's Attendance tile. */
public class AttendanceTest extends ServerTestCase {

    /** Signs in parent 1, taps the home tile at index and returns the screen it started. */
    static Intent openFromHome(int index) {
        // Callers sign in first; both callers call signIn(1) before this. The tiles are filled
        // only after an answer, so it waits until the index exists before tapping.
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        ViewGroup tiles = home.findViewById(R.id.tiles);
        waitFor(() -> tiles.getChildCount() > index);
        tiles.getChildAt(index).performClick();
        return nextStarted(home);
    }

    private AttendanceViewActivity openAttendance() {
        signIn(1);
        // Index 0 is expected to be the Attendance tile.
        Intent intent = openFromHome(0);
        assertEquals(AttendanceViewActivity.class.getName(), intent.getComponent().getClassName());
        AttendanceViewActivity screen = start(AttendanceViewActivity.class, intent);
        TextView presences = screen.findViewById(R.id.total_presence);
        // total_presence stays empty until the records arrive, so non-empty text marks the end of
        // the first load.
        waitFor(() -> presences.getText().length() > 0);
        return screen;
    }

    /** Picks the child by name in the screen's student spinner. */
    static void select(Spinner students, String name) {
        // Matches spinner items by equals against the name string. With no match the selection is
        // left as it was; with a duplicate name the last match wins.
        for (int i = 0; i < students.getCount(); i++) {
            if (students.getItemAtPosition(i).equals(name)) {
                students.setSelection(i);
            }
        }
    }

    private static String text(AttendanceViewActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A jump with no smooth scroll followed by an idle gets the page's fragment attached before
     * the grid is searched.
     */
    private static View cell(AttendanceViewActivity screen, int page, String day) {
        ((ViewPager) screen.findViewById(R.id.attendance_pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages kept beside the current one also have views, so only fragments whose menu is
        // visible are searched, which is expected to single out the page on screen.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible() && fragment.getView() != null) {
                GridView grid = fragment.getView().findViewById(R.id.grid_view);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // Blank padding cells have empty day text, so they never match a day.
                    if (((TextView) grid.getChildAt(i).findViewById(R.id.day)).getText().toString().equals(day)) {
                        return grid.getChildAt(i);
                    }
                }
            }
        }
        // When no visible page has that day the test fails here, instead of returning null to the
        // caller.
        throw new AssertionError("no cell " + day);
    }

    /**
     * Formats with the same MMMM yyyy pattern the month label is expected to use, in the test's
     * default locale.
     */
    private static String month(Calendar calendar) {
        return DateFormat.format("MMMM yyyy", calendar).toString();
    }

    @Test
    public void attendanceOpensOnTheCurrentMonthAndTheChildSpinnerReloads() {
        AttendanceViewActivity screen = openAttendance();
        // The first load shows child 102 with 2 absences and 4 presences; the three pages are
        // January 2025, February 2025 and the current month at index 2.
        assertEquals("2", text(screen, R.id.total_absence));
        assertEquals("4", text(screen, R.id.total_presence));
        ViewPager pager = screen.findViewById(R.id.attendance_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(month(Calendar.getInstance()), text(screen, R.id.month_label));

        Spinner students = screen.findViewById(R.id.spinner_nav);
        // Picking Aisha Rahman reloads the screen; the poll waits until her totals (0 absences, 2
        // presences) replace the first child's.
        select(students, "Aisha Rahman");
        waitFor(() -> text(screen, R.id.total_absence).equals("0"));
        assertEquals("2", text(screen, R.id.total_presence));
    }

    @Test
    public void daysAreGroupedByMonthInDateOrderAndColouredByStatus() {
        AttendanceViewActivity screen = openAttendance();
        // Page 0 is January 2025, the earliest month with records: its 6th is absent and its 5th
        // present, and each cell's background is a ColorDrawable in the status colour.
        View absent = cell(screen, 0, "6");
        assertEquals("January 2025", text(screen, R.id.month_label));
        ViewGroup grid = (ViewGroup) absent.getParent();
        // 1 January 2025 is a Wednesday: 3 blank cells, 31 days, 1 blank to end the week.
        assertEquals(35, ((GridView) grid).getAdapter().getCount());
        assertEquals(screen.getColor(R.color.attendance_absent), ((ColorDrawable) absent.getBackground()).getColor());
        assertEquals(screen.getColor(R.color.attendance_present), ((ColorDrawable) cell(screen, 0, "5").getBackground()).getColor());

        // Page 1 is February 2025; its 6th is checked against a literal ARGB value rather than a
        // colour resource, so this assert changes along with that colour.
        View holiday = cell(screen, 1, "6");
        assertEquals("February 2025", text(screen, R.id.month_label));
        assertEquals(0xFFFFE082, ((ColorDrawable) holiday.getBackground()).getColor());
    }

    @Test
    public void currentMonthPageIsChosenWhenLaterMonthsExist() throws Exception {
        // Child 102 gets a present record next month and an absent one today in the server's data
        // before the screen opens, so the first load already sees them.
        Calendar today = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        server.data().getJSONObject("attendance").getJSONArray("records")
                .put(new JSONObject().put("child_id", 102).put("date", DateFormat.format("yyyy-MM-dd", next)).put("attendance", "present"))
                .put(new JSONObject().put("child_id", 102).put("date", DateFormat.format("yyyy-MM-dd", today)).put("attendance", "absent"));
        AttendanceViewActivity screen = openAttendance();
        ViewPager pager = screen.findViewById(R.id.attendance_pager);
        // Next month adds a fourth page, but the pager still opens at index 2 on the current month
        // rather than on the last page, and today's absence raises the total from 2 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(month(today), text(screen, R.id.month_label));
        assertEquals("3", text(screen, R.id.total_absence));
    }

    @Test
    public void dayWithDetailOpensTheSubjectwiseText() {
        AttendanceViewActivity screen = openAttendance();
        // January 7 carries subject-wise detail, so the tap starts a new screen whose description
        // lists each subject and its status on its own line.
        cell(screen, 0, "7").performClick();
        Intent intent = nextStarted(screen);
        assertEquals(SubjectwiseDetailViewActivity.class.getName(), intent.getComponent().getClassName());
        SubjectwiseDetailViewActivity detail = start(SubjectwiseDetailViewActivity.class, intent);
        assertEquals("Mathematics: Present\nScience: Absent\nEnglish: Present",
                ((TextView) detail.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void dayWithoutDetailShowsTheEntryTemperatureAndADayWithoutRecordAsksNothing() {
        AttendanceViewActivity screen = openAttendance();
        // January 8 has no record: the tap opens nothing, which is checked after a single idle.
        cell(screen, 0, "8").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // January 5 has a record but no detail; its temperature dialog appears only after an
        // answer, so the test polls for it.
        cell(screen, 0, "5").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Temperature: 36.6", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void recycledPaddingCellShowsNoDay() {
        // Row 1 is a blank Attendance with no day key. Passing row 0's view as convertView checks
        // that a reused cell that showed 5 has its day text cleared rather than kept.
        AttendanceListAdapter adapter = new AttendanceListAdapter(RuntimeEnvironment.getApplication());
        java.util.ArrayList<Attendance> rows = new java.util.ArrayList<>();
        rows.add(new Attendance());
        rows.get(0).setDayKey("5");
        rows.add(new Attendance());
        adapter.setData(rows);
        View view = adapter.getView(0, null, null);
        assertEquals("", ((TextView) adapter.getView(1, view, null).findViewById(R.id.day)).getText().toString());
    }
}
