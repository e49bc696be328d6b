/*
 * The calendar is filled once the school-calendar request returns: each event marks every day of
 * its span, and showMonth lists the events that overlap the month on screen. showMonth runs again
 * whenever the user swipes to another month. The events list is shared between these two steps and
 * replaced on each successful load. A failed load clears the list and offers a retry, and a month
 * with no events shows a message instead.
 */
package com.talrirex.uis.academicCalendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.talrirex.uis.R;
import com.talrirex.uis.academicCalendar.api.SchoolAcademicCalendarDetailRequest;
import com.talrirex.uis.academicCalendar.modal.SchoolAcademicCalenderEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.MyStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The school calendar tab of the home screen: a month calendar with a coloured mark on each day
 * of the school's events, and the month's events listed below it with their dates.
 */
public class BottomAcademicCalenderFragment extends Fragment {

    private CompactCalendarView calendarView;
    private TextView monthLabel;
    private LinearLayout eventList;
    private FlashMessage flashMessage;
    /**
     * Empty until the first reply, so a swipe before then lists nothing.
     */
    private ArrayList<SchoolAcademicCalenderEvent> events = new ArrayList<>();

    /**
     * The context argument is not used.
     */
    public BottomAcademicCalenderFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_academic_calendar, container, false);
        calendarView = layout.findViewById(R.id.compactcalendar_view);
        monthLabel = layout.findViewById(R.id.month_label);
        eventList = layout.findViewById(R.id.event_list);
        flashMessage = layout.findViewById(R.id.flash_message);
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
            }

            @Override
            public void onMonthScroll(Date firstDayOfMonth) {
                showMonth(firstDayOfMonth);
            }
        });
        // Sets the label before data arrives; showMonth sets it again later.
        monthLabel.setText(DateFormat.format("MMMM yyyy", calendarView.getFirstDayOfCurrentMonth()));
        loadFromServer();
        return layout;
    }

    private void loadFromServer() {
        new SchoolAcademicCalendarDetailRequest(getActivity(), new RPCRequest.OnResponseListener<ArrayList<SchoolAcademicCalenderEvent>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<SchoolAcademicCalenderEvent> response) {
                events = response;
                // Clears old marks so a retry or reload does not stack them.
                calendarView.removeAllEvents();
                for (SchoolAcademicCalenderEvent event : events) {
                    if (event.getFromDate() == null) continue;
                    Calendar day = Calendar.getInstance();
                    day.setTime(event.getFromDate());
                    Date last = event.getToDate() != null ? event.getToDate() : event.getFromDate();
                    // One mark per day from start to end. For example, an event from the 3rd to
                    // the 5th at the same time of day gets marks on the 3rd, 4th and 5th. Without
                    // an end date, only the start day is marked.
                    while (!day.getTime().after(last)) {
                        calendarView.addEvent(new Event(colorOf(event), day.getTimeInMillis(), event));
                        day.add(Calendar.DATE, 1);
                    }
                }
                // Relists the visible month now that the events are known.
                showMonth(calendarView.getFirstDayOfCurrentMonth());
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                eventList.removeAllViews();
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
                flashMessage.setReTryButtonText("Try again");
                // Retry hides the message and runs the whole load again.
                flashMessage.setOnButtonClickListener(message -> {
                    flashMessage.hide(true);
                    loadFromServer();
                });
                flashMessage.present();
            }
        }).fire();
    }

    /** Lists the events that fall in the month starting at firstDay; an empty month says so. */
    private void showMonth(Date firstDay) {
        monthLabel.setText(DateFormat.format("MMMM yyyy", firstDay));
        // next is the first day of the following month, the exclusive end of the window.
        Calendar next = Calendar.getInstance();
        next.setTime(firstDay);
        next.add(Calendar.MONTH, 1);
        eventList.removeAllViews();
        for (SchoolAcademicCalenderEvent event : events) {
            Date last = event.getToDate() != null ? event.getToDate() : event.getFromDate();
            // An event is listed when it starts before next and ends on or after firstDay. In
            // March, an event running from late February into early March is kept, while a
            // February event without an end date is not. The fromDate null check comes first, so
            // last is never null when compared.
            if (event.getFromDate() == null || !event.getFromDate().before(next.getTime()) || last.before(firstDay)) {
                continue;
            }
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.academic_calendar_event_item, eventList, false);
            row.setText(event.getListDisplayDate());
            row.setBackgroundColor(colorOf(event));
            eventList.addView(row);
        }
        // With no rows, the message appears without a button; otherwise any shown message is
        // hidden.
        if (eventList.getChildCount() == 0) {
            flashMessage.setTitleText(getString(R.string.no_events_title));
            flashMessage.setSubTitleText(getString(R.string.no_events_this_month));
            flashMessage.hideButton();
            flashMessage.present();
        } else {
            flashMessage.hide(false);
        }
    }

    /**
     * An eventColor that Color.parseColor rejects falls back to the app's primary colour.
     */
    private static int colorOf(SchoolAcademicCalenderEvent event) {
        try {
            return Color.parseColor(event.getEventColor());
        } catch (IllegalArgumentException e) {
            return MyStyle.getInstance().getPrimaryColor();
        }
    }
}
