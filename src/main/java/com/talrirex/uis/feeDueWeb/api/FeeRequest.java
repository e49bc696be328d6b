/*
 * Fetches a fee link from a server method the caller sets, and passes the listener the result
 * string.
 */
package com.talrirex.uis.feeDueWeb.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

/**
 * The caller sets the method; the listener gets the link in "result".
 */
public class FeeRequest extends RPCRequest {
    public FeeRequest(Context context, OnResponseListener listener) {
        super(context, listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // optString gives an empty string when result is missing.
        listener.onSuccessResponse(this, response.optString("result"));
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    // A reply without a link is an error.
    @Override
    public int gatResponseType(JSONObject response) {
        // Type 1 marks a reply whose result is missing or empty. The lookups below return the same
        // fee title and link-failed message for any type.
        return response.optString("result").isEmpty() ? 1 : 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return App.instance().getString(R.string.fee_dues_title);
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return App.instance().getString(R.string.fee_link_failed);
    }
}
