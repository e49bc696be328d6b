/*
 * Requests getFeedbackMessages for one thread and turns each reply entry into a FeedbackMessage
 * through the shared list helper.
 */
package com.talrirex.uis.feedback.api;

import android.content.Context;

import com.talrirex.uis.feedback.model.FeedbackMessage;
import com.talrirex.uis.feedback.model.FeedbackModel;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** A feedback thread's messages, oldest first. */
public class GetFeedbackMessages extends MessageRequest {
    public GetFeedbackMessages(Context context, FeedbackModel thread, OnResponseListener listener) {
        super(context, listener, "getFeedbackMessages");
        // Only the thread's id is sent, not the whole thread.
        addParam("thread_id", thread.getId());
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, FeedbackMessage::new);
    }
}
