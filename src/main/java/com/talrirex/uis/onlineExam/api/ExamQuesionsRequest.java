/*
 * Loads an exam's questions from "getOnlineOfflineExamQuestions". Each entry of the "result" array
 * becomes an ExamQuestions, and the list keeps the server's order.
 */
package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import com.talrirex.uis.onlineExam.modal.ExamQuestions;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The questions of one exam, in order.
 */
public class ExamQuesionsRequest extends ExamRequest {

    public ExamQuesionsRequest(Context context, OnResponseListener listener) {
        super(context, listener, "getOnlineOfflineExamQuestions");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // A missing or non-array "result" reports an error instead of an empty list. An empty
            // array succeeds with no questions.
            JSONArray rows = response.getJSONArray("result");
            ArrayList<ExamQuestions> questions = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                // A single bad entry discards every question parsed so far and reports an error.
                questions.add(new ExamQuestions(rows.getJSONObject(i)));
            }
            listener.onSuccessResponse(this, questions);
        } catch (JSONException e) {
            handleErrorResponse(new ResponseError());
        }
    }
}
