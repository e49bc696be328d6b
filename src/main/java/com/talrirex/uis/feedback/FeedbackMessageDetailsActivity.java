/*
 * Shows the feedback conversation for the FeedbackModel passed in the launching intent, lets the
 * user post new messages, and polls the server so the list stays current. onCreate unwraps the
 * model, installs an empty adapter, fires the first GetFeedbackMessages request, wires the send
 * button and starts the poll loop. Each fetched list goes to listener, which builds a fresh
 * adapter and scrolls to the newest message. Sends go through SendFeedback to sendListener, which
 * reloads on success and restarts the poll on failure. Long clicks on messages toggle the info
 * menu item, and onDestroy stops the poll.
 */
package com.talrirex.uis.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.feedback.adapter.FeedbackMessageListAdapter;
import com.talrirex.uis.feedback.api.GetFeedbackMessages;
import com.talrirex.uis.feedback.api.SendFeedback;
import com.talrirex.uis.feedback.model.FeedbackMessage;
import com.talrirex.uis.feedback.model.FeedbackModel;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userGroup.AdapterClick;
import com.talrirex.uis.userGroup.GroupMessageInfoActivity;
import com.talrirex.uis.userGroup.MemberListActivity;
import com.talrirex.uis.userGroup.api.SendReadStatus;
import com.talrirex.uis.userGroup.models.Group;
import com.talrirex.uis.userGroup.models.GroupMessage;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.parceler.Parcels;

public class FeedbackMessageDetailsActivity extends BaseActivity {

    private EditText messageText;

    private RecyclerView recyclerView;

    private Runnable runnable;
    private FeedbackMessageListAdapter feedbackMessageListAdapter = null;

    enum POSITION {TOP, BOTTOM}

    ;

    private Handler handler;
    private Menu menu;

    /**
     * Last message delivered by longClick; it stays null until a message is clicked and is passed
     * on to the message info screen.
     */
    private FeedbackMessage groupMessage;
    private FlashMessage flashMessage;
    private FloatingActionButton actionSend;

    private void scrollToBottom() {

        if (recyclerView.getLayoutManager() != null) {
            // The last adapter index is the newest message, so with 10 messages this scrolls to
            // position 9.
            recyclerView.getLayoutManager().scrollToPosition(feedbackMessageListAdapter.getItemCount() - 1);
        }

    }

    ArrayList<FeedbackMessage> msg = new ArrayList<>();

    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<FeedbackMessage>>() {

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<FeedbackMessage> response) {
            // Empties the previous list before the field is pointed at the response, which the new
            // adapter then wraps.
            msg.clear();
            msg = response;
            flashMessage.hide(true);
            // isLoading stays true for half a second after the list arrives and is cleared at once
            // on error.
            new Handler().postDelayed(() -> isLoading = false, 500);
            // A new adapter is built for each response rather than the existing one being updated.
            feedbackMessageListAdapter = new FeedbackMessageListAdapter(msg, longClick);
            recyclerView.setAdapter(feedbackMessageListAdapter);

            scrollToBottom();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {
            isLoading = false;
            // Every call in this file passes a null position, so each failed load shows the error
            // banner.
            if (position == null) {
                flashMessage.setTitleText(e.getErrorTitle());
                flashMessage.present();
            }
        }
    };


    RPCRequest.OnResponseListener sendListener = new RPCRequest.OnResponseListener<FeedbackMessage>() {

        @Override
        public void onSuccessResponse(RPCRequest request, FeedbackMessage response) {

            // The reload result arrives later through listener, which scrolls again, so the scroll
            // below uses the adapter as it stands before the new message is fetched.
            loadFromServer(null, null);
            // Re-enables the button that sendMessage disabled.
            actionSend.setEnabled(true);
            flashMessage.hide(true);

            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().scrollToPosition(feedbackMessageListAdapter.getItemCount() - 1);
            }
            // Clears the input only after the server accepted the message, so a failed send keeps
            // the typed text.
            messageText.setText(null);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {

            actionSend.setEnabled(true);
            if (handler != null) {
                // Drops every pending callback on this handler, including the scheduled poll, and
                // schedules the poll again, so polling goes on five seconds after a failed send.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 5000);
            }

            flashMessage.setTitleText(e.getErrorTitle());
            flashMessage.present();

        }
    };

    private FeedbackModel group = null;

    /**
     * Set by every load and cleared by listener on both success and error.
     */
    private boolean isLoading = false;

    private POSITION position = null;

    // Polls the server for new messages every five seconds.
    private void startSync() {
        handler = new Handler();
        // The runnable is stored in the field so it can post itself again each time it runs,
        // giving a five-second loop that lasts until the handler's callbacks are removed in
        // onDestroy or after a failed send.
        handler.postDelayed(runnable = () -> {
            loadFromServer(null, null);
            handler.removeCallbacksAndMessages(runnable);
            handler.postDelayed(runnable, 5000);
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_message_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarUtils.setActionBar(this, true);
        try {
            // If the extra is missing or unwrapping fails, the exception is printed and setup
            // continues with the default title.
            group = Parcels.unwrap(getIntent().getParcelableExtra(FeedbackModel.PARCEL_KEY));
            setTitle(group.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // longClick looks up the info item through this menu, so the options menu must already be
        // inflated when a click arrives.
        menu = toolbar.getMenu();
        recyclerView = findViewById(R.id.recycler_view);
        flashMessage = findViewById(R.id.flash_message);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // An empty adapter makes the list usable before the first response replaces it.
        feedbackMessageListAdapter = new FeedbackMessageListAdapter(longClick);

        recyclerView.setAdapter(feedbackMessageListAdapter);


        loadFromServer(null, null);


        messageText = findViewById(R.id.message);
        actionSend = findViewById(R.id.action_send);
        actionSend.setOnClickListener(v -> {
            // Blank input is not sent; the field shows an error instead.
            if (!TextUtils.isEmpty(messageText.getText().toString())) {
                sendMessage(messageText.getText().toString());
            } else {
                messageText.setError("Please enter a message");
            }
        });
        startSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendReadStatus() {
        SendReadStatus sendReadStatus = new SendReadStatus(this, null);
        sendReadStatus.addParam("member_id", User.getInstance().getId());
        sendReadStatus.addParam("user_group_id", group.getId());
        sendReadStatus.fire();
    }

    private void loadFromServer(boolean cached) {
        GetFeedbackMessages getFeedbackMessages = new GetFeedbackMessages(this, group, listener);
        if (!isNetworkAvailable()) {
            getFeedbackMessages.setForceRequest(false);
        } else {
            getFeedbackMessages.setForceRequest(true);
        }
        getFeedbackMessages.fire();
    }

    private void loadFromServer(POSITION position, String data) {
        isLoading = true;
        this.position = position;
        new GetFeedbackMessages(this, group, listener).fire();
    }

    private void sendMessage(String message) {
        // The button stays disabled until sendListener answers, which stops the same message being
        // sent twice; both of its branches enable it again.
        actionSend.setEnabled(false);
        new SendFeedback(this, group, message, sendListener).fire();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.userList) {
            Intent userList = new Intent(this, MemberListActivity.class);
            // The feedback model is wrapped under the Group type for the member list screen.
            userList.putExtra("group", Parcels.wrap(Group.class, group));
            startActivity(userList);
        } else if (item.getItemId() == R.id.info) {
            Intent messageInfo = new Intent(this, GroupMessageInfoActivity.class);
            messageInfo.putExtra("group", Parcels.wrap(Group.class, group));
            messageInfo.putExtra("group_message", Parcels.wrap(GroupMessage.class, groupMessage));
            startActivity(messageInfo);
        }
        return super.onOptionsItemSelected(item);
    }

    AdapterClick longClick = new AdapterClick() {
        @Override
        public void click(Object object) {

            groupMessage = (FeedbackMessage) object;
            MenuItem info = menu.findItem(R.id.info);
            // The info item is shown only while the clicked message reports itself as selected.
            boolean isSelected = groupMessage.getSelected();
            if (isSelected) {
                info.setVisible(true);
            } else {
                info.setVisible(false);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending poll so no request fires after the activity is gone.
            handler.removeCallbacks(runnable);
        }
    }


}
