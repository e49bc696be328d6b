package com.talrirex.uis.userGroup.api;

import android.content.Context;

import com.talrirex.uis.userGroup.models.GroupMessage;

import org.json.JSONObject;

/** A group's messages: the newest page, or with "position" TOP/BOTTOM and "id" the ones before or after that message. */
public class GetGroupMessages extends MessageRequest {
    public GetGroupMessages(Context context, OnResponseListener listener) {
        super(context, listener, "getGroupMessages");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, GroupMessage::new);
    }
}
