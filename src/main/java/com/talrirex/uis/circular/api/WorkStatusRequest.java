/*
 * Requests "getStudentDairyWorkStatus" for the current user at the configured school and passes
 * the HTML string from the result to the listener. Errors are forwarded to the listener unchanged.
 */
package com.talrirex.uis.circular.api;

import android.content.Context;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkStatusRequest extends RPCRequest {
        public WorkStatusRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getStudentDairyWorkStatus");
        addParam("school_code", DeveloperPreferencesUtils.getSchoolCode(context));
        addParam("user_id", User.getInstance().getId());
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
            // Stays empty if result or html is missing, so a malformed reply still reaches
            // onSuccessResponse as "" rather than as an error.
            String html="";
        try {
            JSONObject result = jsonObject.getJSONObject("result");
            html = result.getString("html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, html);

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
