package com.talrirex.uis.userGroup.models;

import org.json.JSONObject;
import org.parceler.Parcel;

/** A user group the child belongs to ("id", "name", "unread" from the server). */
@Parcel(Parcel.Serialization.FIELD)
public class Group {
    long id;
    String groupName;
    int unread;

    public Group() {
    }

    public Group(JSONObject obj) {
        id = obj.optLong("id");
        groupName = obj.optString("name");
        unread = obj.optInt("unread");
    }

    public long getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getUnread() {
        return unread;
    }
}
