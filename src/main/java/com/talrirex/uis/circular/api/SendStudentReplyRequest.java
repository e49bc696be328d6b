/*
 * Sends a student reply through "updateStudentReply", tagged with the school code and the current
 * user's id. On success it passes a text string taken from the result to the listener, and errors
 * are passed on unchanged.
 */
package com.talrirex.uis.circular.api;

import android.content.Context;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendStudentReplyRequest extends RPCRequest {
        public SendStudentReplyRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("updateStudentReply");
        addParam("school_code", DeveloperPreferencesUtils.getSchoolCode(context));
        addParam("user_id", User.getInstance().getId());
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {

        // Stays empty if the result cannot be read, and the listener still gets a success callback
        // with "".
        String status = "";
        try {
            JSONObject result = jsonObject.getJSONObject("result");
            // getString throws when status is absent, which skips the next line and leaves status
            // empty; when present, its value is overwritten right away.
            status = result.getString("status");
            // optString returns "" for a missing message, so a result with a status but no message
            // still yields "".
            status = result.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, status);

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
