package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Submits the uploaded answer files (their URLs under "attachments") of an exam answered with
 * attachments.
 */
public class ExamAttachmentSubmissionRequest extends ExamRequest {

    public ExamAttachmentSubmissionRequest(Context context, OnResponseListener listener) {
        super(context, listener, "submitOnlineOfflineAttachments");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        listener.onSuccessResponse(this, response.optJSONObject("result"));
    }
}
