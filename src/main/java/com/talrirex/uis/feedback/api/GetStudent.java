/*
 * Calls getFeedbackThreads with no params of its own and parses the reply into FeedbackModel
 * threads with the shared list helper.
 */
package com.talrirex.uis.feedback.api;

import android.content.Context;

import com.talrirex.uis.feedback.model.FeedbackModel;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** The parent's feedback threads. */
public class GetStudent extends MessageRequest {
    public GetStudent(Context context, OnResponseListener listener) {
        super(context, listener, "getFeedbackThreads");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, FeedbackModel::new);
    }
}
