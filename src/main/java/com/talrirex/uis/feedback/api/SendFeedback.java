/*
 * Posts text to a feedback thread through sendFeedback, sending the thread id and message. It
 * builds a FeedbackMessage from the reply's result object.
 */
package com.talrirex.uis.feedback.api;

import android.content.Context;

import com.talrirex.uis.feedback.model.FeedbackMessage;
import com.talrirex.uis.feedback.model.FeedbackModel;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** Adds the parent's message to a feedback thread; answers the stored message. */
public class SendFeedback extends MessageRequest {
    public SendFeedback(Context context, FeedbackModel thread, String message, OnResponseListener listener) {
        super(context, listener, "sendFeedback");
        addParam("thread_id", thread.getId());
        // The message text is sent exactly as given, without trimming.
        addParam("message", message);
    }

    @Override
    protected Object parse(JSONObject response) {
        return new FeedbackMessage(response.optJSONObject("result"));
    }
}
