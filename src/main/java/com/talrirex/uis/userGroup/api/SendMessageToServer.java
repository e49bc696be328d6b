package com.talrirex.uis.userGroup.api;

import android.content.Context;

import com.talrirex.uis.userGroup.models.GroupMessage;

import org.json.JSONObject;

/** Posts "message" to the group as the member; answers the stored message. */
public class SendMessageToServer extends MessageRequest {
    public SendMessageToServer(Context context, OnResponseListener listener) {
        super(context, listener, "sendGroupMessage");
    }

    @Override
    protected Object parse(JSONObject response) {
        return new GroupMessage(response.optJSONObject("result"));
    }
}
