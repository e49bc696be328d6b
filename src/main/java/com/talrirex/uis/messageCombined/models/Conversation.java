package com.talrirex.uis.messageCombined.models;

import org.json.JSONObject;

/** A conversation of the child: who it is with, its last message and how many are unread. */
public class Conversation {
    public final String id;
    public final String name;
    public final String lastMessage;
    public final String lastTime;
    public final int unread;

    public Conversation(JSONObject obj) {
        id = obj.optString("id");
        name = obj.optString("name");
        lastMessage = obj.optString("last_message");
        lastTime = obj.optString("last_time");
        unread = obj.optInt("unread");
    }
}
