/*
 * Fetches the list of term reports: the reply's "result" array becomes a list of Report objects
 * passed to the listener, and errors pass through unchanged. The constructor sets no method, so
 * the caller must set it with setMethod before fire.
 */
package com.talrirex.uis.progressReportVam.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The caller sets the method ("getProgressReportLink") and adds admissionNo and children.
 */
public class ReportRequest extends RPCRequest {

    public ReportRequest(Context context, OnResponseListener listener) {
        super(context, listener);
    }

    @Override
    public int gatResponseType(JSONObject response) {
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
        ArrayList<Report> list = new ArrayList<>();
        JSONArray result = response.optJSONArray("result");
        // A missing "result" array is not an error: the loop runs zero times and the listener gets
        // an empty list.
        for (int i = 0; result != null && i < result.length(); i++) {
            list.add(new Report(result.optJSONObject(i)));
        }
        listener.onSuccessResponse(this, list);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }
}
