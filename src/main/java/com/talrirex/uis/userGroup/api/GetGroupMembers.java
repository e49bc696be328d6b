/*
 * Asks the server for a group's members and turns each result object into a "name (type)" label,
 * e.g. name X and type teacher gives "X (teacher)".
 */
package com.talrirex.uis.userGroup.api;

import android.content.Context;

import org.json.JSONObject;

/** The names of a group's members. */
public class GetGroupMembers extends MessageRequest {
    public GetGroupMembers(Context context, OnResponseListener listener) {
        super(context, listener, "getGroupMembers");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, member -> member.optString("name") + " (" + member.optString("type") + ")");
    }
}
