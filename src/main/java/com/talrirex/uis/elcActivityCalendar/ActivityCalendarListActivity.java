/*
 * Lists academic calendar sections in an expandable list. On start and on each swipe-to-refresh it
 * fires an AcademicCalendarRequest, and the listener hands the returned sections to the adapter.
 * Tapping a child event opens the calendar event detail screen, or the activity detail screen when
 * the event has a task name. Errors clear the list and show a FlashMessage with a retry button.
 */
package com.talrirex.uis.elcActivityCalendar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.elcActivityCalendar.adapter.AcademicCalendarListAdapter;
import com.talrirex.uis.elcActivityCalendar.api.AcademicCalendarRequest;
import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderSection;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

public class ActivityCalendarListActivity extends BaseActivity {

    AcademicCalendarListAdapter adapter;
    ExpandableListView listView;
    ArrayList<AcademicCalenderSection> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.academic_calender_list_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getString(R.string.academic_calendar));

        listView = (ExpandableListView) findViewById(R.id.listView);
        adapter = new AcademicCalendarListAdapter(this);
        listView.setAdapter(adapter);
        // An event with a task is an activity, with its own detail screen.
        listView.setOnChildClickListener((parent, v, group, child, id) -> {
            com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderEvent event = adapter.getChild(group, child);
            // An empty task name marks a plain calendar event. The name must be non-null, since
            // isEmpty is called on it directly.
            if (event.getTaskName().isEmpty()) {
                showDetailsActivity(event.getEventId());
            } else {
                // Sends the event id as event_id and TYPE as "activities", the two extras the
                // activity detail screen reads.
                startActivity(new Intent(this, ActivitiesDetailViewActivity.class).putExtra("event_id", event.getEventId()).putExtra("TYPE", "activities"));
            }
            // Returning true marks the click as handled.
            return true;
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromServer();
            }
        });

        // The first load is posted to the layout's queue and runs after onCreate, with the spinner
        // switched on first to match the swipe path.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer();
            }
        });
        setColorSchemeResources(swipeRefreshLayout);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
    }

    private RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<AcademicCalenderSection>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<AcademicCalenderSection> list) {
            // The returned list replaces the stored one and goes to the adapter before the spinner
            // stops.
            ActivityCalendarListActivity.this.list = list;
            adapter.setData(ActivityCalendarListActivity.this.list);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {
            // On error the adapter gets null, so stale sections are cleared while the message is
            // shown.
            adapter.setData(null);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(e.getErrorTitle());
            flashMessage.setSubTitleText(e.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage) {
                    // Retry switches the spinner back on before reloading, the same visual state
                    // as a swipe refresh.
                    swipeRefreshLayout.setRefreshing(true);
                    loadFromServer();
                    ActivityCalendarListActivity.this.flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };

    /**
     * The force flag is true when a network is available and false otherwise; no parameters are
     * added to the request.
     */
    private void loadFromServer() {
        AcademicCalendarRequest request = new AcademicCalendarRequest(ActivityCalendarListActivity.this, listener);

        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        } else {
            request.setForceRequest(true);
        }
        request.fire();
    }

    /**
     * Created on the first tap and reused afterwards; only its event_id extra is overwritten for
     * each new event.
     */
    private Intent mDetailsIntent;

    private void showDetailsActivity(long eventId) {
        if (mDetailsIntent == null) {
            mDetailsIntent = new Intent(this, ActivityCalendarDetailActivity.class);
        }
        mDetailsIntent.putExtra("event_id", eventId);
        startActivity(mDetailsIntent);
    }


}
