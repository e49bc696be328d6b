/*
 * Shows one chat thread in one of two modes, picked in onCreate by whether the launching intent
 * has an "id" extra: a group thread loaded with GetGroupMessages, or a combined conversation
 * loaded with GetCombinedMessages. onCreate sets an empty adapter for the chosen mode, fires the
 * first load and a read-status call, then starts a Handler loop that polls again every 10 seconds
 * until onDestroy removes it. In group mode, loadFromServer writes the direction into the shared
 * position field and sets isLoading. The shared listener reads position to prepend, append or
 * replace the list, and both the scroll listener and the poll skip loading while isLoading is set.
 * Each send disables the button until its listener runs, and a long click shows or hides the info
 * menu item for the selected message. Helpers for recording and uploading audio and for runtime
 * permissions sit alongside the chat code.
 */
package com.talrirex.uis.userGroup;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.messageCombined.adapter.AllMessageListAdapter;
import com.talrirex.uis.messageCombined.api.GetCombinedMessages;
import com.talrirex.uis.messageCombined.api.SendGroupMessageToServer;
import com.talrirex.uis.messageCombined.api.SendMsgReadStatus;
import com.talrirex.uis.messageCombined.models.AllMessage;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userGroup.adapters.GroupMessageListAdapter;
import com.talrirex.uis.userGroup.api.GetGroupMessages;
import com.talrirex.uis.userGroup.api.SendMessageToServer;
import com.talrirex.uis.userGroup.api.SendReadStatus;
import com.talrirex.uis.userGroup.models.Group;
import com.talrirex.uis.userGroup.models.GroupMessage;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;
import org.parceler.Parcels;

public class GroupMessageDetailsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FlashMessage flashMessage;
    /**
     * Used only in group mode (fromAllMsg false); the poll, the top-of-list paging and the send
     * listener all read its data.
     */
    private GroupMessageListAdapter groupMessageListAdapter = null;
    /**
     * Used only in combined mode; it is rebuilt whenever a combined response has a different size
     * than the last one.
     */
    private AllMessageListAdapter allMessageListAdapter = null;
    private FloatingActionButton actionSend;
    private boolean firstLoad = true;
    /**
     * Size of the last combined response that was shown; 0 until the first one, so the first
     * non-empty response always builds the list.
     */
    private int count = 0;
    private EditText messageText;
    private Group group = null;
    /**
     * Set by every load before it fires and cleared 500 ms after a success, or at once on an
     * error; the scroll listener and the group-mode poll start no load while it is true.
     */
    private boolean isLoading = false;
    /**
     * Direction of the group load in flight: TOP for older messages, BOTTOM for newer, null for a
     * full reload. Only loadFromServer sets it.
     */
    private POSITION position = null;
    private boolean fromAllMsg = false;
    /**
     * The polling task; it is also rescheduled by the send-error listeners and removed in
     * onDestroy.
     */
    private Runnable runnable;
    private Handler handler;
    public static final int RequestPermissionCode = 1;
    MediaRecorder mediaRecorder;

    String AudioSavePathInDevice = null;

    Random random;

    /**
     * The pool of letters that CreateRandomAudioFileName picks from.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";

    private String fileName;

    MediaPlayer mediaPlayer;

    File uploadFile;

    /**
     * The toolbar's menu, captured in onCreate so the long-click callback can toggle the info
     * item.
     */
    private Menu menu;


    /**
     * Handles every group-mode load and uses the position recorded by loadFromServer to decide
     * where the returned messages go.
     */
    RPCRequest.OnResponseListener<ArrayList<GroupMessage>> listener = new RPCRequest.OnResponseListener<ArrayList<GroupMessage>>() {
        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, final ArrayList<GroupMessage> response) {
            flashMessage.hide(true);
            // The delay keeps isLoading set while the new rows are added and scrolled, so
            // scroll-state callbacks in that window start no further load.
            new Handler().postDelayed(() -> isLoading = false, 500);
            if (position != null && position == POSITION.TOP) {
                // Older messages go above the current ones. Scrolling to response.size() + 5 keeps
                // the view near the old first row instead of jumping to the top; for example, 20
                // prepended rows give position 25.
                groupMessageListAdapter.pushToTop(response);
                recyclerView.scrollToPosition(response.size() + 5);
            } else if (position == POSITION.BOTTOM) {
                // Newer messages from a poll are appended, and the view follows them to the last
                // row.
                groupMessageListAdapter.pushToBottom(response);
                scrollToBottom();
            } else {
                // A full load (position null) replaces the adapter, which drops any rows added
                // before.
                groupMessageListAdapter = new GroupMessageListAdapter(response, longClick);
                recyclerView.setAdapter(groupMessageListAdapter);
                scrollToBottom();
            }
        }


        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError error) {
            isLoading = false;
            // Only a failed full load shows the error banner; failed paging or polling requests
            // fail silently, and the next tick tries again.
            if (position == null) {
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.present();
            }
        }
    };

    RPCRequest.OnResponseListener<ArrayList<AllMessage>> allMessagesListener = new RPCRequest.OnResponseListener<ArrayList<AllMessage>>() {
        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, final ArrayList<AllMessage> response) {
            flashMessage.hide(true);
            new Handler().postDelayed(() -> isLoading = false, 500);
            // position is set only by loadFromServer, which combined mode never calls, so here it
            // stays null and the size check decides.
            if (!(position != null && position == POSITION.TOP)) {
                if (position != POSITION.BOTTOM) {
                    // Only rebuild the list when the number of messages changed
                    if (count != response.size()) {
                        // Example: 12 messages are shown and a poll returns 13, so a new adapter
                        // is built, count becomes 13 and the list scrolls to index 12.
                        allMessageListAdapter = new AllMessageListAdapter(response, longClick, getIntent().getStringExtra("from"));
                        recyclerView.setAdapter(allMessageListAdapter);
                        count = response.size();
                        scrollToBottomAllMsg();
                    }
                }
            }

        }

        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError error) {
            isLoading = false;
            if (position == null) {
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.present();
            }
        }
    };

    private void scrollToBottom() {
        if (recyclerView.getLayoutManager() != null) {
            // The last row's index is the item count minus one.
            recyclerView.getLayoutManager().scrollToPosition(groupMessageListAdapter.getItemCount() - 1);
        }
    }

    private void scrollToBottomAllMsg() {
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(allMessageListAdapter.getItemCount() - 1);
        }
    }

    RPCRequest.OnResponseListener<GroupMessage> sendMessageListener = new RPCRequest.OnResponseListener<GroupMessage>() {
        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, final GroupMessage response) {
            // Re-enabled in both outcomes, so the button stays off only while a send is in flight.
            actionSend.setEnabled(true);
            flashMessage.hide(true);
            // The message returned by the server is appended directly, without reloading the
            // thread.
            groupMessageListAdapter.pushMessageToGroup(response);
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().scrollToPosition(groupMessageListAdapter.getItemCount() - 1);
            }
            // The input is cleared only on success, so the text of a failed send stays in the box
            // for a retry.
            messageText.setText(null);
        }


        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError error) {
            actionSend.setEnabled(true);
            // This restarts the pending poll, so the 10-second sync loop goes on 10 seconds after
            // a failed send.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 10000);
            }
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.present();
        }
    };

    /**
     * In combined mode the send reply is not read; success triggers a reload of the whole
     * conversation.
     */
    RPCRequest.OnResponseListener<JSONObject> sendAllMessageListener = new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, final JSONObject response) {
            actionSend.setEnabled(true);
            flashMessage.hide(true);
            // The reloaded list is shown only if its size differs from count, which a new message
            // normally changes.
            loadAllMessages(getIntent().getStringExtra("time"), getIntent().getStringExtra("id"));
            messageText.setText(null);
        }


        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError error) {
            actionSend.setEnabled(true);
            // Same poll restart as in the group send-error listener.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 10000);
            }
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.present();
        }
    };

    // Polls the server for new messages every 10 seconds
    private void startSync() {
        // Created on the thread that runs onCreate, so the polls and their scheduling run on the
        // UI thread.
        handler = new Handler();
        runnable = () -> {

            // Each poll asks only for messages after the newest loaded id. With an empty list it
            // falls back to a full load, which replaces the adapter. A poll is skipped while a
            // load is still in flight, as both share the position field.
            if (!fromAllMsg) {
                if (!isLoading && groupMessageListAdapter.getData().size() > 0)
                    loadFromServer(POSITION.BOTTOM, groupMessageListAdapter.getData().get(groupMessageListAdapter.getData().size() - 1).getId());
                else if (!isLoading)
                    loadFromServer(null, null);
            } else {
                // Combined mode polls every tick without checking isLoading and always fetches the
                // full conversation.
                loadAllMessages(getIntent().getStringExtra("time"), getIntent().getStringExtra("id"));
            }
            handler.removeCallbacksAndMessages(runnable);
            // Each run posts the next run, so the loop keeps going until onDestroy removes the
            // callback.
            handler.postDelayed(runnable, 10000);

        };
        // The first poll waits 10 seconds because onCreate has already fired the initial load.
        handler.postDelayed(runnable, 10000);
    }

    private GroupMessage groupMessage;


    /**
     * Stores the long-clicked message for the info screen and shows the info item only while that
     * message is marked selected.
     */
    AdapterClick longClick = o -> {
        groupMessage = (GroupMessage) o;

        MenuItem item = menu.findItem(R.id.info);

        if (groupMessage.getSelected()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBarUtils.setActionBar(this, true);
        try {
            // If the group extra is missing or can't be unwrapped, the exception is only printed
            // and group stays null. The later requests then leave out user_group_id because of
            // their null checks.
            this.group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
            this.setTitle(group.getGroupName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        menu = toolbar.getMenu();

        recyclerView = findViewById(R.id.recycler_view);
        flashMessage = findViewById(R.id.flash_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The "id" extra holds the conversation id for combined mode; the "time" and "from" extras
        // are read from the same intent later.
        if (getIntent().hasExtra("id")) {
            fromAllMsg = true;
            // An empty adapter is set right away so the list has an adapter before the first
            // response arrives.
            allMessageListAdapter = new AllMessageListAdapter(longClick);
            recyclerView.setAdapter(allMessageListAdapter);
            loadAllMessages(getIntent().getStringExtra("time"), getIntent().getStringExtra("id"));
            // Marks the conversation read as soon as it opens; the result is ignored because no
            // listener is passed.
            sendReadStatusAll();
        } else {
            fromAllMsg = false;
            groupMessageListAdapter = new GroupMessageListAdapter(longClick);
            recyclerView.setAdapter(groupMessageListAdapter);
            // A null position and id request the whole thread, and the listener then replaces the
            // empty adapter.
            loadFromServer(null, null);
            sendReadStatus();
        }

        messageText = findViewById(R.id.message);
        actionSend = findViewById(R.id.action_send);
        actionSend.setOnClickListener(view -> {

            // TextUtils.isEmpty tests only the length, so text made only of spaces is still sent.
            if (!TextUtils.isEmpty(messageText.getText().toString())) {
                if (!fromAllMsg) {
                    sendMessage(messageText.getText().toString());
                } else {
                    pushMessage(messageText.getText().toString());
                }
            } else {
                messageText.setError("Please enter a message");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load older messages when scrolled to the top
                if (!recyclerView.canScrollVertically(-1)) {
                    if (!isLoading && !fromAllMsg) {
                        if (groupMessageListAdapter.getData().size() > 0) {
                            // Asks for messages older than the first loaded id. An empty list
                            // sends nothing, because there is no id to page from.
                            loadFromServer(POSITION.TOP, groupMessageListAdapter.getData().get(0).getId());
                        }
                    }

                }

            }
        });
        startSync();
    }

    private void uploadAudio(File uri) {
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET");
        Uri uriPath = Uri.fromFile(uri);
        // The object is named after the file's last path segment with all whitespace removed,
        // under the bucket root.
        String objectName = uriPath.getLastPathSegment().replaceAll("\\s+", "");
        long lUniId = System.currentTimeMillis();
        StorageReference storageRef = storage.getReference();
        final UploadTask uploadTask = storageRef
                .child(objectName).putFile(uriPath);

        // The dialog is dismissed when either listener runs, so it blocks the screen only while
        // the upload is pending.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(GroupMessageDetailsActivity.this, "", "Uploading audio...", true);

        uploadTask.addOnFailureListener(e -> {
            // Handle unsuccessful uploads

            ringProgressDialog.dismiss();
            uploadTask.cancel();
        }).addOnSuccessListener(taskSnapshot -> {
            ringProgressDialog.dismiss();
            Toast.makeText(GroupMessageDetailsActivity.this, "Uploaded.", Toast.LENGTH_SHORT).show();

        });
    }

    public void MediaRecorderReady() {

        // Creates the save directory if it is missing. A failure is only logged, and the output
        // path is still set.
        File storageDir = new File(AudioSavePathInDevice);

        boolean success = true;
        if (!storageDir.exists()) {
            success = storageDir.mkdirs();
        }
        if (!success) {
            Log.e("ALERT", "could not create the directories");
        }

        // The name is the save path plus five random letters plus a fixed suffix; for example,
        // "KBDAP" gives the save path followed by "KBDAPAudioRecording.mp3".
        fileName = AudioSavePathInDevice + CreateRandomAudioFileName(5) + "AudioRecording.mp3";

        uploadFile = new File(fileName);

        // The setters run in the order MediaRecorder requires: source, then output format, then
        // encoder and file. The caller must still call prepare and start.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(fileName);
    }

    public String CreateRandomAudioFileName(int length) {
        // Each of the length characters is picked uniformly from the letter pool; a length of 0
        // returns an empty string.
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));

            i++;
        }
        return stringBuilder.toString();
    }

    private void requestPermission() {
        // Both permissions are asked for in one request, and onRequestPermissionsResult receives
        // the grant results in this order.
        ActivityCompat.requestPermissions(GroupMessageDetailsActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                if (grantResults.length > 0) {
                    // Index 0 is the storage result and index 1 the recording result, matching the
                    // request array.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    // A denial only shows a toast; nothing is retried.
                    if (!StoragePermission || !RecordPermission) {
                        Toast.makeText(GroupMessageDetailsActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        // True only when both storage and recording permissions are granted.
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The value's name ("TOP" or "BOTTOM") is sent as the position parameter to page before or
     * after a message id.
     */
    enum POSITION {
        TOP,
        BOTTOM
    }


    private void loadAllMessages(String time, String id) {
        // Set before firing; the combined listener clears it, although combined mode never reads
        // it.
        isLoading = true;
        GetCombinedMessages getCombinedMessages = new GetCombinedMessages(GroupMessageDetailsActivity.this, allMessagesListener);

        getCombinedMessages.addParam("conversationId", id);
        // A fixed start time is sent, so every call fetches the whole conversation and the
        // listener decides by size whether to redraw.
        getCombinedMessages.addParam("fromTime", "2018-01-01T06:59:30.998Z");
        getCombinedMessages.fire();
    }

    private void sendReadStatusAll() {
        // Sends the sender, conversation and last message time from the intent; the reply is
        // ignored.
        SendMsgReadStatus sendReadStatus = new SendMsgReadStatus(GroupMessageDetailsActivity.this, null);
        sendReadStatus.addParam("sender_id", getIntent().getStringExtra("from"));
        sendReadStatus.addParam("conversationId", getIntent().getStringExtra("id"));
        sendReadStatus.addParam("lastMessageTime", getIntent().getStringExtra("time"));
        sendReadStatus.fire();
    }

    private void sendReadStatus() {
        // Marks the group read for the default student; group id is added only when the group
        // extra was unwrapped.
        SendReadStatus sendReadStatus = new SendReadStatus(GroupMessageDetailsActivity.this, null);
        sendReadStatus.addParam("member_type", "student");
        sendReadStatus.addParam("member_id", User.getDefaultStudentId());
        if (group != null) {
            sendReadStatus.addParam("user_group_id", group.getId());
        }
        sendReadStatus.fire();
    }


    private void loadFromServer(POSITION position, String msgId) {
        // Set before firing; this is what keeps the poll and the top-of-list listener from
        // starting a second request.
        isLoading = true;
        // The direction is kept in a field that the shared listener reads when the response
        // arrives. Requests do not overlap: the top-of-list listener and the poll both wait while
        // isLoading is set.
        this.position = position;
        GetGroupMessages getGroupMessages = new GetGroupMessages(GroupMessageDetailsActivity.this, listener);
        if (group != null) {
            getGroupMessages.addParam("user_group_id", group.getId());
        }
        getGroupMessages.addParam("member_id", User.getDefaultStudentId());
        // Paging parameters are sent only when both a direction and an id are given; otherwise the
        // server is asked for the full thread.
        if (position != null && msgId != null) {
            getGroupMessages.addParam("position", position.toString());
            getGroupMessages.addParam("id", msgId);
        }
        getGroupMessages.fire();
    }

    private void sendMessage(String message) {
        // Disabled until sendMessageListener runs, which stops repeated taps from sending the same
        // text twice.
        actionSend.setEnabled(false);
        SendMessageToServer sendMessageToServer = new SendMessageToServer(GroupMessageDetailsActivity.this, sendMessageListener);
        if (group != null) {
            sendMessageToServer.addParam("user_group_id", group.getId());
        }
        sendMessageToServer.addParam("member_type", "student");
        sendMessageToServer.addParam("member_id", User.getDefaultStudentId());
        sendMessageToServer.addParam("message", message);
        sendMessageToServer.fire();
    }

    private void pushMessage(String message) {
        actionSend.setEnabled(false);
        // Combined mode sends through the conversation id and sender taken from the launching
        // intent.
        SendGroupMessageToServer sendGroupMessage = new SendGroupMessageToServer(GroupMessageDetailsActivity.this, sendAllMessageListener);
        sendGroupMessage.addParam("sender_id", getIntent().getStringExtra("from"));
        sendGroupMessage.addParam("conversationId", getIntent().getStringExtra("id"));
        sendGroupMessage.addParam("sender_type", "student");
        sendGroupMessage.addParam("message", message);
        sendGroupMessage.fire();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Opens the member list for the current group, which may be null if the group extra was
        // not unwrapped.
        if (menuItem.getItemId() == R.id.userList) {
            Intent intent = new Intent(GroupMessageDetailsActivity.this, MemberListActivity.class);
            intent.putExtra("group", Parcels.wrap(Group.class, group));
            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.info) {
            // The info item is visible only after longClick has stored a selected message, so
            // groupMessage is set when this branch runs.
            Intent intent = new Intent(GroupMessageDetailsActivity.this, GroupMessageInfoActivity.class);
            intent.putExtra("group", Parcels.wrap(Group.class, group));
            intent.putExtra("group_message", Parcels.wrap(GroupMessage.class, groupMessage));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so that no more requests fire after the activity is destroyed;
        // handler is null only if startSync never ran.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

}
