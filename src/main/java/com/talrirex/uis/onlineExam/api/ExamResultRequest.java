/*
 * Fetches an exam's result page as one string, the "result" value, and passes it to the listener.
 */
package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result page (HTML) of one exam for one student.
 */
public class ExamResultRequest extends ExamRequest {

    public ExamResultRequest(Context context, OnResponseListener listener) {
        super(context, listener, "getOnlineOfflineExamResult");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // A response without "result" goes to the error path with a fresh ResponseError
            // instead of delivering null.
            listener.onSuccessResponse(this, response.getString("result"));
        } catch (JSONException e) {
            handleErrorResponse(new ResponseError());
        }
    }
}
