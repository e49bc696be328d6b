package com.talrirex.uis.userGroup.api;

import android.content.Context;

import org.json.JSONObject;

/** Marks the group read by the member up to now. */
public class SendReadStatus extends MessageRequest {
    public SendReadStatus(Context context, OnResponseListener listener) {
        super(context, listener, "updateGroupReadStatus");
    }

    @Override
    protected Object parse(JSONObject response) {
        return response.opt("result");
    }
}
