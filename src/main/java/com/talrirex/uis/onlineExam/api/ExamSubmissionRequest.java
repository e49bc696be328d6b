package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Saves the answers given so far; final_submission "true" ends the exam. Chosen options go by
 * default, typed answers after setMethod("saveOnlineOfflineDescriptiveAnswer").
 */
public class ExamSubmissionRequest extends ExamRequest {

    public ExamSubmissionRequest(Context context, OnResponseListener listener) {
        super(context, listener, "updateOnlineOfflineResult");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        listener.onSuccessResponse(this, response.optJSONObject("result"));
    }
}
