package com.talrirex.uis.messageCombined.api;

import android.content.Context;

import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** Marks the conversation read by the sender up to "lastMessageTime". */
public class SendMsgReadStatus extends MessageRequest {
    public SendMsgReadStatus(Context context, OnResponseListener listener) {
        super(context, listener, "updateConversationReadStatus");
    }

    @Override
    protected Object parse(JSONObject response) {
        return response.opt("result");
    }
}
