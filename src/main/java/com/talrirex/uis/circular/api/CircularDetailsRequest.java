/*
 * Fetches the details of one circular, sending the school code from developer preferences. On
 * success the whole result object is parsed into a single Circular and handed to the listener;
 * errors are passed on unchanged.
 */
package com.talrirex.uis.circular.api;

import android.content.Context;

import com.talrirex.uis.circular.Circular;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularDetailsRequest extends RPCRequest {
    private String  type;
    public CircularDetailsRequest(Context context, OnResponseListener listener,String type) {
        super(context, listener);
        this.type=type;
        addParam("school_code", DeveloperPreferencesUtils.getSchoolCode(context));
    }
    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        // If result is missing or parsing throws, modal stays null and null is still delivered as
        // a success, so listeners must check for null.
        Circular modal=null;
        try {
            JSONObject result = jsonObject.getJSONObject("result");
            modal = new Circular(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, modal);

    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
             listener.onErrorResponse(this, responseError);
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        return 0;
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return null;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return null;
    }
}
