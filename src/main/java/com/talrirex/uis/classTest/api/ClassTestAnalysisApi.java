/*
 * Wraps the class test analysis call: it sets the method name, turns the "result" array into
 * analysis models and passes them to the listener. Response type lookups return fixed values, so
 * every response is handled the same way.
 */
package com.talrirex.uis.classTest.api;

import android.content.Context;

import com.talrirex.uis.classTest.models.ClassTestAnalysisModel;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls "getClassTestAnalysis"; the caller adds student_id.
 */
public class ClassTestAnalysisApi extends RPCRequest {

    public ClassTestAnalysisApi(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getClassTestAnalysis");
    }

    @Override
    public int gatResponseType(JSONObject response) {
        // Gives 0 for every response, so no response is told apart by type here.
        return 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        // No title of its own for any type; both lookups return null.
        return null;
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return null;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        ArrayList<ClassTestAnalysisModel> list = new ArrayList<>();
        JSONArray result = response.optJSONArray("result");
        // A missing "result" array gives an empty list rather than an error.
        for (int i = 0; result != null && i < result.length(); i++) {
            list.add(new ClassTestAnalysisModel(result.optJSONObject(i)));
        }
        // The list goes to the listener unchecked, so the listener must expect an ArrayList of
        // analysis models.
        listener.onSuccessResponse(this, list);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }
}
