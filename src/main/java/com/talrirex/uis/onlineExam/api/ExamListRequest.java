/*
 * Fetches one exam list from the "getOnlineOfflineExamList" method and turns each row of the
 * "result" array into an ExamModal. The listener receives the whole list in server order, or an
 * error.
 */
package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import com.talrirex.uis.onlineExam.modal.ExamModal;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The children's exams of one list (the "type" param: upcoming, past, resubmit or result).
 */
public class ExamListRequest extends ExamRequest {

    public ExamListRequest(Context context, OnResponseListener listener, String type) {
        super(context, listener, "getOnlineOfflineExamList");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // A missing "result" key, or a value that is not an array, goes to the error path. An
            // empty array is a success with an empty list.
            JSONArray rows = response.getJSONArray("result");
            ArrayList<ExamModal> exams = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                // A single row that is not an object aborts the whole parse. The rows read before
                // it are dropped, and the listener gets only the error.
                exams.add(new ExamModal(rows.getJSONObject(i)));
            }
            listener.onSuccessResponse(this, exams);
        } catch (JSONException e) {
            handleErrorResponse(new ResponseError());
        }
    }
}
