/*
 * Builds the RPC call "getSchoolAcademicCalendarDetails" for the signed-in user, then turns each
 * entry of the reply's "result" array into a SchoolAcademicCalenderEvent and passes the whole list
 * to the listener. Error replies go to the listener unchanged.
 */
package com.talrirex.uis.academicCalendar.api;

import android.content.Context;

import com.talrirex.uis.academicCalendar.modal.SchoolAcademicCalenderEvent;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAcademicCalendarDetailRequest extends RPCRequest {
    public SchoolAcademicCalendarDetailRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getSchoolAcademicCalendarDetails");
        // All three params are read from the User singleton when the request is built, so a
        // default student with a school must already be set, or this chain throws a
        // NullPointerException.
        addParam("school_code", User.getInstance().getDefaultStudet().getSchool().getCode());
        addParam("user_id", User.getInstance().getId());
        addParam("user_type", User.getInstance().getUserType().getString());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        ArrayList<SchoolAcademicCalenderEvent> eventList = new ArrayList<>();
        // If "result" is missing or an entry is not an object, the exception is printed and the
        // loop stops.
        try {
            JSONArray eventArray = response.getJSONArray("result");
            int length = eventArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject eventObject = eventArray.getJSONObject(i);
                eventList.add(new SchoolAcademicCalenderEvent(eventObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is reported even after a parse failure, with whatever events were built before
        // it, possibly none.
        listener.onSuccessResponse(this, eventList);
    }

    @Override
    public void handleErrorResponse(ResponseError response) {
        listener.onErrorResponse(this, response);
    }

    /**
     * Returns 0 for every response, and both error text lookups below return null.
     */
    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        return null;

    }
}
