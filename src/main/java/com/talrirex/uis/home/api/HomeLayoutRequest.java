package com.talrirex.uis.home.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the home screen's tiles of the children's school and hands the tile array to the
 * listener.
 */
public class HomeLayoutRequest extends RPCRequest {

    public HomeLayoutRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getHomeLayout");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            listener.onSuccessResponse(this, response.getJSONArray("result"));
        } catch (JSONException e) {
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
    public String getErrorTitleFor(int type) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int type) {
        return null;
    }
}
