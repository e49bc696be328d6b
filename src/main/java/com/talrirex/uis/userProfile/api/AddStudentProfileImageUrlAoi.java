/*
 * Sends the server call "addStudentProfileImageUrl" and passes the reply's "result" value, which
 * may be null, straight to the listener. Errors are forwarded unchanged.
 */
package com.talrirex.uis.userProfile.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

/**
 * Saves the uploaded photo's URL (params studentId, image_url, image_type) as the student's photo.
 */
public class AddStudentProfileImageUrlAoi extends RPCRequest {

    public AddStudentProfileImageUrlAoi(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("addStudentProfileImageUrl");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // The listener is called without a null check, so the constructor must be given a
        // listener.
        listener.onSuccessResponse(this, response.opt("result"));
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
