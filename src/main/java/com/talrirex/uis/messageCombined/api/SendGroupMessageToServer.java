package com.talrirex.uis.messageCombined.api;

import android.content.Context;

import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** Posts "message" to the conversation as the sender. */
public class SendGroupMessageToServer extends MessageRequest {
    public SendGroupMessageToServer(Context context, OnResponseListener listener) {
        super(context, listener, "sendConversationMessage");
    }

    @Override
    protected Object parse(JSONObject response) {
        return response.optJSONObject("result");
    }
}
