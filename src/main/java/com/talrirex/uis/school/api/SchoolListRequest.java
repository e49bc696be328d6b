/*
 * RPC request for the getSchools method. It turns the "result" array into School objects and
 * always reports success for a reply that reaches handleSuccessResponse.
 */
package com.talrirex.uis.school.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.school.modal.School;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The schools a parent can add a child from.
 */
public class SchoolListRequest extends RPCRequest {

    public SchoolListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getSchools");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        ArrayList<School> schools = new ArrayList<>();
        // A missing or non-array "result" yields null, and the loop then yields an empty list.
        JSONArray result = response.optJSONArray("result");
        // The null check sits in the loop condition: with no result the loop never runs, and the
        // listener gets an empty list, not an error.
        for (int i = 0; result != null && i < result.length(); i++) {
            // An element that is not a JSON object reaches the School constructor as null.
            schools.add(new School(result.optJSONObject(i)));
        }
        listener.onSuccessResponse(this, schools);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return null;
    }
}
