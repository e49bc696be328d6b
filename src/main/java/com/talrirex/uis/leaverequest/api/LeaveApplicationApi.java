package com.talrirex.uis.leaverequest.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

/**
 * Sends a leave request through "applyLeaveRequest"; the listener gets the server's message.
 */
public class LeaveApplicationApi extends RPCRequest {
    public LeaveApplicationApi(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("applyLeaveRequest");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        listener.onSuccessResponse(this, response.optString("result"));
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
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
}
