/*
 * Checks the school calendar tab of the home screen against events served by the test server. Each
 * test opens the tab and waits until a known event reaches the calendar view. It then swipes to a
 * month and reads the month label, the event rows or the empty-month message.
 */
package com.talrirex.uis.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;

import org.junit.Test;

import java.util.Calendar;

/** The school calendar tab of the home screen. */
public class SchoolCalendarTest extends ServerTestCase {

    /**
     * Signs in account 1, selects the second bottom navigation item and idles the main looper so
     * the fragment transaction completes before the container's fragment is looked up; without the
     * idle the lookup could find no fragment yet.
     */
    private View calendarTab() {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Swipes the calendar month by month from today's month to the given one. */
    private static void showMonth(View tab, int year, int month) {
        CompactCalendarView calendar = tab.findViewById(R.id.compactcalendar_view);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based like the constants passed in. Example: today in March 2025
        // (MONTH 2) and a target of December 2024 (MONTH 11) give (2024 - 2025) * 12 + 11 - 2 =
        // -3, so three swipes left; zero steps means no swipe at all.
        int steps = (year - now.get(Calendar.YEAR)) * 12 + month - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(steps); i++) {
            if (steps > 0) calendar.scrollRight();
            else calendar.scrollLeft();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monthListsTheSchoolsEventsWithTheirDatesAndColours() {
        View tab = calendarTab();
        CompactCalendarView calendar = tab.findViewById(R.id.compactcalendar_view);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.DECEMBER, 31);
        // Waiting for an event on a known day makes sure the server's events reached the calendar
        // before swiping, so the list reflects loaded data.
        waitFor(() -> calendar.getEvents(day.getTime()).size() == 1);

        showMonth(tab, 2024, Calendar.DECEMBER);
        assertEquals("December 2024", ((TextView) tab.findViewById(R.id.month_label)).getText().toString());
        ViewGroup events = tab.findViewById(R.id.event_list);
        assertEquals(1, events.getChildCount());
        TextView event = (TextView) events.getChildAt(0);
        assertEquals("20 Dec 2024  -  03 Jan 2025", event.getText().toString());
        assertEquals(0xFFE53935, ((ColorDrawable) event.getBackground()).getColor());
    }

    @Test
    public void anEmptyMonthSaysSo() {
        View tab = calendarTab();
        CompactCalendarView calendar = tab.findViewById(R.id.compactcalendar_view);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.OCTOBER, 14);
        waitFor(() -> calendar.getEvents(day.getTime()).size() == 1);

        // The October event shows loading has finished, so an empty November list is the month's
        // real content and not a request still in flight.
        showMonth(tab, 2024, Calendar.NOVEMBER);
        assertEquals(0, ((ViewGroup) tab.findViewById(R.id.event_list)).getChildCount());
        ViewGroup flash = tab.findViewById(R.id.flash_message);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // The flash message's text sits in its second child.
        assertEquals(tab.getContext().getString(R.string.no_events_this_month), ((TextView) flash.getChildAt(1)).getText().toString());
    }
}
