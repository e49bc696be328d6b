/*
 * Builds an RPC request that carries the stored school code and, on success, keeps the "result"
 * array of the reply and passes that array to the listener. Errors go to the listener unchanged,
 * and the response-type and error-text hooks return fixed defaults.
 */
package com.talrirex.uis.tmsLearningApp.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivationStatusRequest extends RPCRequest {

    /**
     * Holds the last "result" array and is null until a success arrives.
     */
    JSONArray result;
    public String link = "";

    public ActivationStatusRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        addParam("school_code", DeveloperPreferencesUtils.getSchoolCode(context));
    }

    @Override
    public void handleSuccessResponse(JSONObject result) {
        // optJSONArray returns null when the key is missing or is not an array, so the listener
        // can receive null.
        this.result = result.optJSONArray("result");
        listener.onSuccessResponse(this, this.result);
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
