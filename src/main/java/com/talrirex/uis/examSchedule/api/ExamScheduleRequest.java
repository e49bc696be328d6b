/*
 * Calls getExamSchedule and turns the reply's result array into an ExamModel list for the
 * listener.
 */
package com.talrirex.uis.examSchedule.api;

import android.content.Context;

import com.talrirex.uis.examSchedule.modal.ExamModel;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls "getExamSchedule"; the caller adds student_id.
 */
public class ExamScheduleRequest extends RPCRequest {

    public ExamScheduleRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getExamSchedule");
    }

    @Override
    public int gatResponseType(JSONObject response) {
        // Every reply gets response type 0, and both error text lookups return null.
        return 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return null;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        ArrayList<ExamModel> list = new ArrayList<>();
        // A missing result is not an error: the null check ends the loop at once, and the listener
        // gets an empty list.
        JSONArray result = response.optJSONArray("result");
        for (int i = 0; result != null && i < result.length(); i++) {
            list.add(new ExamModel(result.optJSONObject(i)));
        }
        listener.onSuccessResponse(this, list);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }
}
