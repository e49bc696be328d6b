/*
 * A full-screen notification list that loads every row in one request, with no paging, and draws
 * the rows with BottomNotificationsListAdapter. onCreate sets up the action bar, list, flash
 * message panel and swipe refresh, then posts the first load. A swipe, a retry tap or the first
 * post each call loadFromServer. On success, its listener replaces the list and redraws through
 * updateView. On error, it empties the list and shows the error with a retry button.
 */
package com.talrirex.uis.notifications;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.notifications.api.NotificationRequest;
import com.talrirex.uis.notifications.modal.NotificationModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.KinesisEventLog;

import java.util.ArrayList;

public class NotificationListActivity extends BaseActivity {
    public static final int ADD_STUDENT_REQUEST_CODE = 21;
    private BottomNotificationsListAdapter adapter;
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<NotificationModal> list = new ArrayList();
    private FlashMessage flashMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_list_activity);

        ActionBarUtils.setActionBar(this, true);
        setTitle(getString(R.string.notifications));
        updateActionBar();
        listView = (RecyclerView) findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);

        // The adapter starts with this list object. Each response later passes the current list
        // through setData.
        adapter = new BottomNotificationsListAdapter(this,list);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromServer();
            }
        });

        // Posting waits until the view is attached, so the refreshing indicator shows during the
        // first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer();
            }
        });
        setColorSchemeResources(swipeRefreshLayout);
    }

    /**
     * Hands the current list to the adapter. A null or empty result shows the no-notifications
     * message in the flash panel.
     */
    public void updateView(){
        adapter.setData(list);

        if (list == null || list.size() == 0) {

            // Clears the title an earlier error may have left.
            flashMessage.setTitleText(null);
            flashMessage.setSubTitleText(getString(R.string.no_notifications));

            flashMessage.present();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    /**
     * The returned rows replace the list wholesale. A success hides an earlier error, and an empty
     * result shows the empty message.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<NotificationModal>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<NotificationModal> rows) {
          list = rows;
            flashMessage.hide(true);
            updateView();
            swipeRefreshLayout.setRefreshing(false);
        }
        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // A null list makes the adapter count zero rows, so the error panel is shown over an
            // empty list.
            adapter.setData(null);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage message) {
                    swipeRefreshLayout.setRefreshing(true);
                    // A retry starts a new full load and hides the error panel.
                    loadFromServer();
                    flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };

    /**
     * Sends no page index and keeps no loading flag, so each call fires a separate full request,
     * even when one is already pending.
     */
    public void loadFromServer() {

        NotificationRequest request = new NotificationRequest(this, listener);
        // Whether a network is up decides the force flag passed to the request.
        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        }else {
            request.setForceRequest(true);
        }
        request.fire();
    }
    @Override
    public void addPageInfo(KinesisEventLog eventLog) {
        // Lets the base activity add its page info to the event log first, then logs a debug line.
        super.addPageInfo(eventLog);
        Log.d("vvv","Inside kinesis module");
    }
}
