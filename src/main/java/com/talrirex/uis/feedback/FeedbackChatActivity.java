/*
 * Shows a chat with one teacher, for the StudentTeacher passed in the intent. On creation it fires
 * GetMessages. The load listener adds each returned message to the ChatView, then fires
 * UpdateSeenRequest. Each message the user types is sent with SendMessage. The send and seen
 * requests set their force flag from network availability, and every error callback writes the
 * error title and summary into the flash message.
 */
package com.talrirex.uis.feedback;

import android.os.Bundle;
import android.util.Log;

import co.intentservice.chatui.ChatView;
import co.intentservice.chatui.models.ChatMessage;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.messages.api.GetMessages;
import com.talrirex.uis.messages.api.SendMessage;
import com.talrirex.uis.messages.api.UpdateSeenRequest;
import com.talrirex.uis.messages.model.MessageN;
import com.talrirex.uis.messages.model.StudentTeacher;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

import org.parceler.Parcels;

public class FeedbackChatActivity extends BaseActivity {

    private ChatView chatView;
    /**
     * Unwrapped from the intent in onCreate and may be null; only the title choice checks for
     * that.
     */
    StudentTeacher studentTeacher;
    private FlashMessage flashMessage;
    /**
     * Replaced by the whole response list when messages load.
     */
    ArrayList<MessageN> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        studentTeacher = Parcels.unwrap(getIntent().getParcelableExtra(StudentTeacher.PARCEL_KEY));
        if (studentTeacher != null) {
            setTitle(studentTeacher.getTeacher().getName());
        } else {
            setTitle(getString(R.string.feedback));
        }


        // Bind chat ui
        chatView = (ChatView) findViewById(R.id.chat_view);


        // Send each message the user enters to the server
        chatView.setOnSentMessageListener(new ChatView.OnSentMessageListener() {
            @Override
            public boolean sendMessage(ChatMessage chatMessage) {
                //perform actual message sending

                sendMessageToServer(true, chatMessage.getMessage());
                Log.d("jordan", "jordan in sendMessage");
                return true;
            }
        });


        // Typing events are received but ignored.
        chatView.setTypingListener(new ChatView.TypingListener() {
            @Override
            public void userStartedTyping() {
            }

            @Override
            public void userStoppedTyping() {
            }
        });


        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        // Messages are requested only after chatView and flashMessage are bound, since the
        // response listener writes into both.
        new GetMessages(this, studentTeacher, listener).fire();
    }


    /**
     * Replies to a sent message; on success it only logs.
     */
    RPCRequest.OnResponseListener sendListener = new RPCRequest.OnResponseListener<String>() {
        @Override
        public void onSuccessResponse(RPCRequest request, String response) {
            Log.d("jordan", "jordan in respone listner");
            response.equalsIgnoreCase("SUCCESS");
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            // For any error type other than 7 a retry button is added whose click only hides the
            // message; the message is presented in every case.
            if (error.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage view) {
                        flashMessage.hide(true);
                    }
                });
            }
            flashMessage.present();
        }
    };


    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<MessageN>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<MessageN> response) {
            list = response;
            // A message whose sender id equals the StudentTeacher id, compared as text ignoring
            // case, is shown as SENT under the user's first name. Every other message is shown as
            // RECEIVED under the teacher's name, each using its date's getTime() value as
            // timestamp.
            for (MessageN msg : response) {
                if (msg.getSenderid().equalsIgnoreCase(String.valueOf(studentTeacher.getId()))) {
                    Log.d("dat tim is vvvvvv", msg.getDateTime().toString());
                    chatView.addMessage(new ChatMessage(msg.getMessage(), msg.getDateTime().getTime(), ChatMessage.Type.SENT, User.getInstance().getFirstName()));
                } else {
                    Log.d("dat tim is vvvvvv", msg.getDateTime().toString());
                    chatView.addMessage(new ChatMessage(msg.getMessage(), msg.getDateTime().getTime(), ChatMessage.Type.RECEIVED, studentTeacher.getTeacher().getName()));
                }
            }
            // Seen status is reported only after a successful load, once all messages are added.
            updateSeenToServer();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            // Same error handling as sending, for error types other than 7, but without presenting
            // the message.
            if (error.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage view) {
                        flashMessage.hide(true);
                    }
                });
            }
        }
    };




    /**
     * Replies to the seen update; success only logs, and errors fill the flash message like the
     * load listener.
     */
    RPCRequest.OnResponseListener updateSeenListener = new RPCRequest.OnResponseListener<String>() {
        @Override
        public void onSuccessResponse(RPCRequest request, String response) {
            Log.d("jordan", "jordan in update seen listner");
            response.equalsIgnoreCase("SUCCESS");
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            if (error.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage view) {
                        flashMessage.hide(true);
                    }
                });
            }
        }
    };


    /**
     * The force flag is true only when a network is available; the reply goes to sendListener.
     */
    private void sendMessageToServer(boolean sentByUser, String message) {
        SendMessage sendMessageRequest = new SendMessage(this,studentTeacher, message, sendListener);
        if (!isNetworkAvailable()) {
            sendMessageRequest.setForceRequest(false);
        } else {
            sendMessageRequest.setForceRequest(true);
        }
        sendMessageRequest.fire();
    }


    /**
     * Marks the conversation seen using the same force-flag pattern as sending, with replies to
     * updateSeenListener.
     */
    private void updateSeenToServer() {
        UpdateSeenRequest updateSeenRequest = new UpdateSeenRequest(this,studentTeacher,updateSeenListener);
        if (!isNetworkAvailable()) {
            updateSeenRequest.setForceRequest(false);
        } else {
            updateSeenRequest.setForceRequest(true);
        }
        updateSeenRequest.fire();
    }
}
