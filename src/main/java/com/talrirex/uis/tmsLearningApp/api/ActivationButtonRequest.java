/*
 * Builds an RPC request that carries the stored school code, and hands the raw JSON result or the
 * error straight to the listener given at construction. The response-type, error-message and
 * error-title hooks return fixed defaults of 0 and null.
 */
package com.talrirex.uis.tmsLearningApp.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONObject;

public class ActivationButtonRequest extends RPCRequest {

    public ActivationButtonRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        // The school code is read from developer preferences once, when the request is built, so a
        // later change to it does not reach this request.
        addParam("school_code", DeveloperPreferencesUtils.getSchoolCode(context));
    }

    @Override
    public void handleSuccessResponse(JSONObject result) {
        listener.onSuccessResponse(this, result);
    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
        listener.onErrorResponse(this, responseError);
    }

    @Override
    public int gatResponseType(JSONObject result) {
        return 0;
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return null;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return null;
    }
}
