/*
 * Calls getActivityCalendarDetail and passes the listener an AcademicCalenderEvent built from the
 * reply's result object.
 */
package com.talrirex.uis.elcActivityCalendar.api;

import android.content.Context;

import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity calendar event by the "event_id" param the caller adds.
 */
public class AcademicCalendarDetailRequest extends RPCRequest {

    public AcademicCalendarDetailRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getActivityCalendarDetail");
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        try {
            // A reply without a result object throws JSONException, which becomes a ResponseError
            // and goes down the same listener error path as a failed call.
            listener.onSuccessResponse(this, new AcademicCalenderEvent(jsonObject.getJSONObject("result")));
        } catch (JSONException e) {
            handleErrorResponse(new ResponseError("Activity calendar", "The event could not be read."));
        }
    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
        listener.onErrorResponse(this, responseError);
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Every reply gets the same response type, 0, so no reply is singled out by type, and both
        // error text lookups return null.
        return 0;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return null;
    }
}
