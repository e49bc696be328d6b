package com.talrirex.uis.messageCombined.api;

import android.content.Context;

import com.talrirex.uis.messageCombined.models.Conversation;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** The child's conversations, newest first. */
public class GetConversations extends MessageRequest {
    public GetConversations(Context context, OnResponseListener listener) {
        super(context, listener, "getConversations");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, Conversation::new);
    }
}
