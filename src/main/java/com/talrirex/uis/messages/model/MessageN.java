package com.talrirex.uis.messages.model;

import com.talrirex.uis.userGroup.models.GroupMessage;

import java.util.Date;

import org.json.JSONObject;

/** One message of a child's chat with a teacher; senderid is the child's or the teacher's id. */
public class MessageN {
    private final String senderid;
    private final String message;
    private final Date dateTime;

    public MessageN(JSONObject obj) {
        senderid = obj.optString("sender_id");
        message = obj.optString("message");
        Date date = GroupMessage.parseTime(obj.optString("time"));
        dateTime = date != null ? date : new Date();
    }

    public String getSenderid() {
        return senderid;
    }

    public String getMessage() {
        return message;
    }

    public Date getDateTime() {
        return dateTime;
    }
}
