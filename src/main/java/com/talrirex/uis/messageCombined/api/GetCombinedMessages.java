package com.talrirex.uis.messageCombined.api;

import android.content.Context;

import com.talrirex.uis.messageCombined.models.AllMessage;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** A conversation's messages from "fromTime" on. */
public class GetCombinedMessages extends MessageRequest {
    public GetCombinedMessages(Context context, OnResponseListener listener) {
        super(context, listener, "getCombinedMessages");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, AllMessage::new);
    }
}
