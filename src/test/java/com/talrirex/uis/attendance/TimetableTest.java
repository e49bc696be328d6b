/*
 * Opens the timetable from the second home tile after signing parent 1 in, and waits until the
 * grid has cells. It then checks the grid, the day and period headers, a cell's dialog, and the
 * empty state for a child with no timetable. The grid holds 15 cells over 5 days and 3 periods,
 * filled day by day, so position = day × 3 + period.
 */
package com.talrirex.uis.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.timetable.TimeTableActivity;
import com.talrirex.uis.utils.FlashMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The timetable, opened from the home screen's Timetable tile. */
public class TimetableTest extends ServerTestCase {

    private TimeTableActivity openTimetable() {
        signIn(1);
        Intent intent = AttendanceTest.openFromHome(1);
        assertEquals(TimeTableActivity.class.getName(), intent.getComponent().getClassName());
        TimeTableActivity screen = start(TimeTableActivity.class, intent);
        RecyclerView grid = screen.findViewById(R.id.gridView1);
        // The adapter stays empty until the answer is handled, so a non-empty count marks the load
        // done.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void timetableShowsTheGridAndACellShowsSubjectAndTeacher() {
        TimeTableActivity screen = openTimetable();
        RecyclerView grid = screen.findViewById(R.id.gridView1);
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.days_layout)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.period_index_layout)).getAdapter().getItemCount());

        // Position 3 = 1 × 3 + 0 is Tuesday's first period; tapping it shows the subject and the
        // teacher on two lines in a dialog.
        View tuesdayFirst = grid.getLayoutManager().findViewByPosition(3);
        assertEquals("English", ((TextView) tuesdayFirst.findViewById(R.id.grid_item_label1)).getText().toString());
        tuesdayFirst.performClick();
        assertEquals("English\nMariam Khan",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void childWithNoTimetableGetsTheNoDataMessage() {
        TimeTableActivity screen = openTimetable();
        // Selecting Aisha Rahman reloads; her empty answer clears the grid and shows the flash
        // message, whose first child holds the no-data title.
        AttendanceTest.select(screen.findViewById(R.id.spinner_nav), "Aisha Rahman");
        RecyclerView grid = screen.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals(screen.getString(R.string.no_data_title), ((TextView) flash.getChildAt(0)).getText().toString());
    }
}
