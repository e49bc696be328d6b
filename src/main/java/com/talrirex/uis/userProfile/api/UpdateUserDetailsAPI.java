/*
 * Sends "updateStudentDetails" and hands the reply's "result" object to the listener. The listener
 * is called unchecked, so it must not be null.
 */
package com.talrirex.uis.userProfile.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

/**
 * Saves a student's health details and the parents' details; the result holds the server's "message".
 */
public class UpdateUserDetailsAPI extends RPCRequest {

    public UpdateUserDetailsAPI(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("updateStudentDetails");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        // A reply with no "result" object, or with a non-object there, goes down the error path as
        // an empty ResponseError. The listener therefore gets exactly one callback either way.
        if (result == null) {
            handleErrorResponse(new ResponseError());
            return;
        }
        listener.onSuccessResponse(this, result);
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
