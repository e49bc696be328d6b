/*
 * Fetches the member's groups with the server method "getUserGroups" and turns each object in the
 * reply's "result" array into a Group.
 */
package com.talrirex.uis.userGroup.api;

import android.content.Context;

import com.talrirex.uis.userGroup.models.Group;

import org.json.JSONObject;

/** The groups the member (the child) belongs to. */
public class GetGroups extends MessageRequest {
    public GetGroups(Context context, OnResponseListener listener) {
        super(context, listener, "getUserGroups");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, Group::new);
    }
}
