/*
 * Asks the server for a student's progress report and hands the listener a ProgressReport parsed
 * from the reply's "result" object; errors pass through unchanged.
 */
package com.talrirex.uis.progressReport.api;

import android.content.Context;

import com.talrirex.uis.progressReport.models.ProgressReport;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

/**
 * Calls "getProgressReport"; the caller adds student_id.
 */
public class ProgressReportRequest extends RPCRequest {

    public ProgressReportRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getProgressReport");
    }

    @Override
    public int gatResponseType(JSONObject response) {
        // Returning 0 makes RPCRequest treat every reply without an "error" object as a success,
        // so the two error-text methods below are never consulted.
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
        listener.onSuccessResponse(this, new ProgressReport(response.optJSONObject("result")));
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }
}
