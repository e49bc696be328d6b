/*
 * Calls "parentLogin" and passes the reply's "result" object straight to the listener; a reply
 * without that object is turned into an error instead.
 */
package com.talrirex.uis.registration.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a parent in with the params "email" and "password". The listener gets the result
 * {"id", "pin"}.
 */
public class LoginRequest extends RPCRequest {

    public LoginRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("parentLogin");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            listener.onSuccessResponse(this, response.getJSONObject("result"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply with no "result" object becomes an empty ResponseError, whose title and
            // summary are null and type 0, so the caller's error path runs instead of its success
            // path.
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
