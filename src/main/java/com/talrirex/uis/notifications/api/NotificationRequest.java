package com.talrirex.uis.notifications.api;

import android.content.Context;

import com.talrirex.uis.notifications.modal.NotificationModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for a page of notifications ("type" unread or all, "children", "page_index") and hands the
 * rows to the listener.
 */
public class NotificationRequest extends RPCRequest {

    public NotificationRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getNotifications");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            JSONArray result = response.getJSONArray("result");
            ArrayList<NotificationModal> rows = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                rows.add(new NotificationModal(result.getJSONObject(i)));
            }
            listener.onSuccessResponse(this, rows);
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
