/*
 * Drives the activity calendar screens through the UI against the test server. Each test signs in,
 * opens the calendar module from the home screen, expands a month group in the expandable list and
 * taps one entry, then starts whatever detail screen that tap launched and checks its views. The
 * helper tap leaves the list screen in the field screen, so tests that read the month adapter
 * afterwards must call tap first. The last test builds the events adapter directly and binds one
 * row holder twice, to check that one event's description does not carry over to the next.
 */
package com.talrirex.uis.elcActivityCalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.App;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.elcActivityCalendar.adapter.AcademicCalenderEventsAdapter;
import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderEvent;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.utils.FlashMessage;

import org.junit.Test;

import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

/** The activity calendar: months of events, an event's detail and an activity's detail. */
public class ActivityCalendarTest extends ServerTestCase {

    /**
     * Set only by tap, so it is null until tap has run.
     */
    private ActivityCalendarListActivity screen;

    /** Opens the module from the home screen, taps the month's entry and returns the screen it starts. */
    private Intent tap(int month, int entry, String title) {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        HomeListFragment.openModule(new Module(Module.ModuleType.ELC_CALENDAR), home);
        screen = start(ActivityCalendarListActivity.class, nextStarted(home));
        ExpandableListView list = screen.findViewById(R.id.listView);
        ExpandableListAdapter months = list.getExpandableListAdapter();
        // The months arrive from the server after the screen starts, so expanding or reading
        // children before both groups exist would find an empty adapter.
        waitFor(() -> months.getGroupCount() == 2);
        list.expandGroup(month);
        // Running the main looper's pending work applies the expansion, so the child rows exist as
        // views before getChildAt is called below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((AcademicCalenderEvent) months.getChild(month, entry)).getTitle());
        // The flat position counts expanded group headers as well as children. With two groups and
        // month 0 expanded, the header is 0 and the children are 1 and 2, so entry 1 of month 0 is
        // flat position 2.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(month, entry));
        // getChildAt takes an index among the views on screen, not a list position, so the first
        // visible position is subtracted.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return nextStarted(screen);
    }

    @Test
    public void eventsAreGroupedByMonthAndAnEventOpensItsDetail() {
        // Entry 1 of the first month is an event, so the tap starts the event detail screen rather
        // than the activity one.
        Intent intent = tap(0, 1, "Science fair");
        ExpandableListAdapter months = ((ExpandableListView) screen.findViewById(R.id.listView)).getExpandableListAdapter();
        assertEquals("Mar", ((com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderSection) months.getGroup(0)).getTitle());
        assertEquals(2, months.getChildrenCount(1));
        assertEquals(ActivityCalendarDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityCalendarDetailActivity detail = start(ActivityCalendarDetailActivity.class, intent);
        TextView title = detail.findViewById(R.id.title);
        // The detail is loaded after the screen starts, so the title stays empty until the
        // response fills it.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Science fair", title.getText().toString());
        assertEquals("Projects are shown in the main hall from 9 am.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void anEventWithNoDetailShowsTheError() {
        // The first entry of the second month has no detail on the server, so the detail screen
        // shows a flash message instead of the title and description.
        ActivityCalendarDetailActivity detail = start(ActivityCalendarDetailActivity.class, tap(1, 0, "Public holiday"));
        FlashMessage flash = detail.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("Event not found", ((TextView) flash.getChildAt(0)).getText().toString());
    }

    @Test
    public void anActivityOpensItsDetail() {
        // Entry 0 of the same month is an activity, so the same kind of tap opens a different
        // detail screen.
        Intent intent = tap(0, 0, "Swimming class");
        assertEquals(ActivitiesDetailViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivitiesDetailViewActivity detail = start(ActivitiesDetailViewActivity.class, intent);
        TextView name = detail.findViewById(R.id.from);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Swimming class", name.getText().toString());
        assertEquals("Physical Education", ((TagGroup) detail.findViewById(R.id.subject_tag)).getTags()[0]);
        assertEquals("05 Mar 2025 10:00 AM, 1 hour", ((TextView) detail.findViewById(R.id.time)).getText().toString());
        assertEquals("Grade 6 A", ((TextView) detail.findViewById(R.id.class_name)).getText().toString());
        WebView message = detail.findViewById(R.id.message);
        // The message is loaded into the WebView as HTML with br tags between its lines; the
        // shadow records the data of the last loadDataWithBaseURL call.
        assertEquals("Bring a towel.<br>The bus leaves at 9:30.", shadowOf(message).getLastLoadDataWithBaseURL().data);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.attachments_list)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledEventRowWithoutADescriptionShowsNone() {
        // Only the first of the two events gets a description; the second is left with none.
        AcademicCalenderEvent described = new AcademicCalenderEvent();
        described.setDescription("Bring a towel.");
        AcademicCalenderEventsAdapter events = new AcademicCalenderEventsAdapter();
        events.setData(Arrays.asList(described, new AcademicCalenderEvent()), App.instance());
        // The raw Adapter type lets createViewHolder and bindViewHolder be called without naming
        // the adapter's holder type.
        RecyclerView.Adapter adapter = events;
        // One holder is bound to position 0 and then to position 1, as when a list recycles a row,
        // so the second bind must replace the text left by the first.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(App.instance()), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.item_name)).getText().toString());
    }
}
