/*
 * Sends an RPC request and turns a successful reply into an Activities model built from the
 * response's "result" object, then hands it to the listener. Error responses go to the listener
 * unchanged.
 */
package com.talrirex.uis.elcActivityCalendar.api;

import android.content.Context;

import com.talrirex.uis.elcActivityCalendar.Activities;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailsRequest extends RPCRequest {

    private String type ;

    public ActivityDetailsRequest(Context context, OnResponseListener listener, String type) {
        super(context,listener);
        this.type = type;
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        // No per-code error title or message is given; both lookups return null.
        return null;
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        return null;
    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
        listener.onErrorResponse(this, responseError);
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        JSONObject result = null;
        Activities activities = null;
        // If "result" is missing or Activities throws JSONException, activities stays null and the
        // listener still receives onSuccessResponse with null.
        try {
            result = jsonObject.getJSONObject("result");

            activities = new Activities(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, activities);
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        return 0;
    }
}
