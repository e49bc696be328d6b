package com.talrirex.uis.home.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the children's academic year has moved on. syncFlag is "true" when the app must
 * sync the user again.
 */
public class AcademicYearSync extends RPCRequest {

    public static String syncFlag = "false";

    public AcademicYearSync(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("academicYearSync");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            syncFlag = result.optString("sync_flag", "false");
            listener.onSuccessResponse(this, result);
        } catch (JSONException e) {
            e.printStackTrace();
            handleErrorResponse(new ResponseError());
        }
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
