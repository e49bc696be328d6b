/*
 * Fetches an exam's rules through "getOnlineOfflineExamRules" and wraps the "result" object in a
 * Rules.
 */
package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import com.talrirex.uis.onlineExam.modal.Rules;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rules of one exam and its times.
 */
public class ExamRulesRequest extends ExamRequest {

    public ExamRulesRequest(Context context, OnResponseListener listener) {
        super(context, listener, "getOnlineOfflineExamRules");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // If "result" is missing or not an object, getJSONObject throws, and the listener gets
            // an error instead of an empty Rules.
            listener.onSuccessResponse(this, new Rules(response.getJSONObject("result")));
        } catch (JSONException e) {
            handleErrorResponse(new ResponseError());
        }
    }
}
