package com.talrirex.uis.messageCombined.models;

import com.talrirex.uis.userGroup.models.GroupMessage;

import org.json.JSONObject;
import org.parceler.Parcel;

/** One message of a conversation. */
@Parcel(Parcel.Serialization.FIELD)
public class AllMessage extends GroupMessage {
    public AllMessage() {
    }

    public AllMessage(JSONObject obj) {
        super(obj);
    }
}
