/*
 * Shows one student's Quran reading entries for a month as markers on a CompactCalendarView, and
 * one day's detail entries in a RecyclerView below it. onCreate finds the views and then calls
 * loadFromServer for the calendar's current month. On success, listener replaces allEvents,
 * applies the stored layout style and adds one marker per entry through initCalender. Clicking a
 * day that has markers calls getDetailsFromServer, and detailListener then fills the list with a
 * new adapter. The arrow buttons, month scrolls and the base spinner each fetch the month again;
 * DeleteentryFromServer sends its response to detailListener as well.
 */
package com.talrirex.uis.quranReading;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.Adapter.QuranReadingDetailListAdapter;
import com.talrirex.uis.quranReading.api.DeleteQuranHifzDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranHifzDataRequest;
import com.talrirex.uis.quranReading.api.GetQuranHifzDetailDataRequest;
import com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent;
import com.talrirex.uis.quranReading.modal.QuranHifzReadingEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.Utils;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuranReadingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Layout style values read from the shared preference key "ACADEMIC_CALENDER_LAYOUT_STYLE";
     * didChangeLayout treats 10 as the calendar and any other value, such as 11, as the list.
     */
    public static final int ACADEMIC_CALENDER_LAYOUT_STYLE_CALENDER = 10;
    public static final  int ACADEMIC_CALENDER_LAYOUT_STYLE_LIST = 11;

    Context context;
    FloatingActionButton addquranreadingentry;
    ViewGroup sectionView;
    /**
     * Entries for the month last loaded successfully; an empty response leaves the previous
     * month's entries here.
     */
    ArrayList<QuranHifzReadingEvent> allEvents = new ArrayList<QuranHifzReadingEvent>();
    ArrayList<QuranHifzReadingDetailEvent> detailEvents = new ArrayList<QuranHifzReadingDetailEvent>();
    QuranReadingDetailListAdapter adapter;
    Date quranYearEndDate,quranYearStartDate;

    private ImageButton actionLeft, actionRight;
    private CompactCalendarView calenderView;
    private FlashMessage flashMessage;
    /**
     * The month header uses the device locale, for example "MMM-yyyy" month abbreviations. The
     * two request formats use Locale.US, so the server always gets ASCII digits.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM-yyyy", Locale.getDefault());
    private SimpleDateFormat dateFormatForApi = new SimpleDateFormat("yyyy-MM", Locale.US);
    private SimpleDateFormat dateFormatForApiDetail = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private TextView month,events_text,noContent,quran_heading;
    private RecyclerView recyclerView;

    /**
     * Month-level response: both branches first clear the calendar markers, so markers from the
     * month shown before do not remain next to the new ones.
     */
    private RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<QuranHifzReadingEvent>>() {
        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, ArrayList<QuranHifzReadingEvent> monthEvents) {
            flashMessage.setVisibility(View.GONE);
            if(calenderView!=null){
                calenderView.removeAllEvents();
            }
            // An empty list does not replace allEvents and does not redraw markers; it shows the
            // flash message instead, and its retry button only hides that message.
            if (monthEvents.size() != 0) {
                allEvents = monthEvents;
                didChangeLayout();
                initCalender();
            }else{
                flashMessage.setTitleText("No Records Found");
                flashMessage.setSubTitleText("Quran Reading not found!");
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage message) {
                        flashMessage.hide(true);
                    }
                });
                flashMessage.present();
                hideProgressWheel(true);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError responseError) {
            if(calenderView!=null){
                calenderView.removeAllEvents();
            }
            // The layout is rebuilt from whatever allEvents already holds, then the list is hidden
            // behind the "No records found" text.
            didChangeLayout();
            noContent.setVisibility(View.VISIBLE);
            noContent.setText("No records found");
            quran_heading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    };

    /**
     * Day-level response: a new adapter is built for every non-empty result, so the list always
     * shows only the latest day that was requested.
     */
    private RPCRequest.OnResponseListener detailListener = new RPCRequest.OnResponseListener<ArrayList<QuranHifzReadingDetailEvent>>() {
        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, ArrayList<QuranHifzReadingDetailEvent> dayEvents) {
            if(dayEvents.size() > 0){
                noContent.setVisibility(View.GONE);
                quran_heading.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new QuranReadingDetailListAdapter(QuranReadingActivity.this, dayEvents);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else{
                noContent.setVisibility(View.VISIBLE);
                noContent.setText("Click on a date to view the details");
                quran_heading.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError responseError) {
            // The list is hidden on error, so this adapter with a null list is never attached to
            // recyclerView.
            adapter = new QuranReadingDetailListAdapter(getApplicationContext(),null);
            noContent.setVisibility(View.VISIBLE);
            noContent.setText("Click on a date to view the details");
            quran_heading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Shows or hides the calendar and its month header according to the stored layout style; it is
     * called after each month response, success or error.
     */
    private void didChangeLayout() {
        final int layoutStyle = Utils.getSharedPreference().getInt("ACADEMIC_CALENDER_LAYOUT_STYLE", ACADEMIC_CALENDER_LAYOUT_STYLE_CALENDER);
        switch (layoutStyle) {
            case ACADEMIC_CALENDER_LAYOUT_STYLE_CALENDER:
                calenderView.setVisibility(View.VISIBLE);
                sectionView.setVisibility(View.VISIBLE);
                break;
            default:
                // Any style other than the calendar shows the list, scrolled to the current month
                sectionView.setVisibility(View.GONE);
                calenderView.setVisibility(View.GONE);
                noContent.setVisibility(View.GONE);
                quran_heading.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                for(int i= 0;i<allEvents.size();i++){
                    // Year and month are compared separately against today, and the loop stops at
                    // the first match, so the list scrolls to the earliest entry in allEvents'
                    // order that falls in the current month; with no match it does not scroll.
                    if (DateFormat.format("yyyy", allEvents.get(i).getEntryDate()).equals(DateFormat.format("yyyy", new Date())) && DateFormat.format("MM", allEvents.get(i).getEntryDate()).equals(DateFormat.format("MM", new Date()))){
                        recyclerView.scrollToPosition(i);
                        break;
                    }
                }
        }
    }

    /**
     * Does nothing if the calendar view was not found; it adds markers without clearing old ones,
     * so callers clear the markers first, as listener does.
     */
    private void initCalender() {
        if (calenderView != null) {
            List<Event> events = new ArrayList<>();
            for (int i = 0; i < allEvents.size(); i++) {
                QuranHifzReadingEvent event = allEvents.get(i);
                Date date = event.getEntryDate();
                int color = Color.parseColor("#4CAF50");
                // Each marker carries its QuranHifzReadingEvent as data; onDayClick casts that
                // data back, which works because initCalender is the only place that adds events.
                events.add(new Event(color, date.getTime(), event));
            }
            calenderView.addEvents(events);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_reading);
        enableBaseSpinner(true);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getString(R.string.quran_reading));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        quran_heading = (TextView) findViewById(R.id.quran_heading);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        calenderView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        actionLeft = (ImageButton) findViewById(R.id.action_left);
        actionRight = (ImageButton) findViewById(R.id.action_right);
        month = (TextView) findViewById(R.id.month_text_view);
        sectionView = (ViewGroup) findViewById(R.id.month_section_view);
        month.setVisibility(View.VISIBLE);
        noContent = (TextView) findViewById(R.id.no_content);
        addquranreadingentry = (FloatingActionButton) findViewById(R.id.add_quran_reading);
        addquranreadingentry.setOnClickListener(this);


        // Markers are drawn under selected days too, and scrolling to another month does not move
        // the selection to that month's first day.
        calenderView.shouldDrawIndicatorsBelowSelectedDays(true);
        calenderView.shouldSelectFirstDayOfMonthOnScroll(false);


        actionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the scroll the calendar's current month has changed, so the header and the
                // month request both use the month just scrolled to.
                calenderView.scrollLeft();
                setMonthHeader();
                loadFromServer(true);
            }
        });

        actionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calenderView.scrollRight();
                setMonthHeader();
                loadFromServer(true);
            }
        });

        loadFromServer(true);

        Date todaysDate = new Date();
        // Looks for markers on today's date right after the month request was fired; when
        // getEvents returns a list, today's details are requested in the day-month-year form.
        List<Event> todaysDateEvent = calenderView.getEvents(todaysDate);
        if(todaysDateEvent!=null) {
            getDetailsFromServer(dateFormatForApiDetail.format(todaysDate));
            noContent.setVisibility(View.GONE);
            quran_heading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        setMonthHeader();

        calenderView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The header switches to the clicked day's month; details are requested only when
                // at least one marker on that day carries a QuranHifzReadingEvent.
                month.setText(dateFormatForMonth.format(dateClicked));

                List<Event> eventsOnClickedDate = calenderView.getEvents(dateClicked);
                List<QuranHifzReadingEvent> quranHifzReadingEvents = new ArrayList<QuranHifzReadingEvent>();
                if (eventsOnClickedDate != null) {
                    for (int i = 0; i < eventsOnClickedDate.size(); i++) {
                        Event event = eventsOnClickedDate.get(i);
                        QuranHifzReadingEvent quranHifzReadingEvent = (QuranHifzReadingEvent) event.getData();
                        if (quranHifzReadingEvent != null) {
                            quranHifzReadingEvents.add(quranHifzReadingEvent);
                        }
                    }
                    if (quranHifzReadingEvents.size()!=0) {
                        getDetailsFromServer(dateFormatForApiDetail.format(dateClicked));
                        noContent.setVisibility(View.GONE);
                        quran_heading.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else{
                        // A day with markers but no QuranHifzReadingEvent data hides the list and
                        // shows "No records found"; when getEvents returns null nothing on screen
                        // changes.
                        recyclerView.setVisibility(View.GONE);
                        quran_heading.setVisibility(View.GONE);
                        noContent.setVisibility(View.VISIBLE);
                        noContent.setText("No records found");
                    }
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The month changed, so its entries are fetched again and the previous day's
                // details are hidden.
                month.setText(dateFormatForMonth.format(firstDayOfNewMonth));
                loadFromServer(true);
                recyclerView.setVisibility(View.GONE);
                quran_heading.setVisibility(View.GONE);
                Date todaysDate = new Date();
                // This checks markers in the month that contains today, not the month just
                // scrolled to, to choose between the "Click on a date" hint and hiding noContent.
                List<Event> todaysDateEvent = calenderView.getEventsForMonth(todaysDate);
                if(todaysDateEvent!=null) {
                    noContent.setVisibility(View.VISIBLE);
                    noContent.setText("Click on a date to view the details");
                }else{
                    noContent.setVisibility(View.GONE);
                }
            }
        });
        loadBaseSpinner();
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here, compared by reference; the arrow buttons have their
        // own listeners.
        if (v == addquranreadingentry) {
            Intent i = new Intent(v.getContext(), AddQuranHifzDataActivity.class);
            // Starts the add screen as a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }


    /**
     * Requests the entries of the calendar's current month; the forceRefresh argument is not read.
     */
    private void loadFromServer(boolean forceRefresh) {
        GetQuranHifzDataRequest request = new GetQuranHifzDataRequest(getApplicationContext(), listener);
        // The month is sent as its first day in dd-MM-yyyy form, so the day part is always 01.
        request.addParam("entry_month_year",dateFormatForApiDetail.format(calenderView.getFirstDayOfCurrentMonth()));
        // The "children" parameter is a one-element JSON array holding the default student; it is
        // left out when no student object is found for that id.
        JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (student != null) {
            JSONArray array = new JSONArray();
            array.put(student);
            request.addParam("children", array);
        }
        // setForceRequest gets true only when isNetworkAvailable reports a connection, and false
        // otherwise.
        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        } else {
            request.setForceRequest(true);
        }

        request.fire();
    }


    /**
     * Requests the detail entries for one day; selectedDate must already be in dd-MM-yyyy form, as
     * produced by dateFormatForApiDetail.
     */
    private void getDetailsFromServer(String selectedDate) {
        GetQuranHifzDetailDataRequest request = new GetQuranHifzDetailDataRequest(getApplicationContext(), detailListener);
        request.addParam("entry_date",selectedDate);
        JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (student != null) {
            JSONArray array = new JSONArray();
            array.put(student);
            request.addParam("children", array);
        }
        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        } else {
            request.setForceRequest(true);
        }

        request.fire();
    }

    /**
     * Deletes the entry with the given id for the default student; because the response goes to
     * detailListener, the detail list is redrawn from the list the delete request delivers, and an
     * empty list or an error shows the "Click on a date" hint.
     */
    public void DeleteentryFromServer(String id) {
        DeleteQuranHifzDataRequest request = new DeleteQuranHifzDataRequest(getApplicationContext(), detailListener);
        request.addParam("id", id);
        JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (student != null) {
            JSONArray array = new JSONArray();
            array.put(student);
            request.addParam("children",array);
        }
        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        } else {
            request.setForceRequest(true);
        }

        request.fire();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);

        loadFromServer(true);
        Log.d("+++", String.valueOf(id));
    }

    /**
     * Writes the calendar's current month into the header using the device locale.
     */
    public void setMonthHeader(){
        month.setText(dateFormatForMonth.format(calenderView.getFirstDayOfCurrentMonth()));
    }


}
