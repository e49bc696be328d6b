/*
 * Calls getActivityCalendar with the children value from Student.getAllStudentForAPI. It passes
 * the listener the month sections that AcademicCalendar builds from the reply's result object.
 */
package com.talrirex.uis.elcActivityCalendar.api;

import android.content.Context;

import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalendar;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The children's activity calendar, grouped into one section per month.
 */
public class AcademicCalendarRequest extends RPCRequest {

    public AcademicCalendarRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getActivityCalendar");
        // The children param is added at construction, so the request can be fired without adding
        // anything else.
        addParam("children", Student.getAllStudentForAPI());
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        try {
            // A missing or non-object result throws JSONException and reaches the listener as an
            // error, not as a success.
            listener.onSuccessResponse(this, new AcademicCalendar(jsonObject.getJSONObject("result")).getSection());
        } catch (JSONException e) {
            handleErrorResponse(new ResponseError("Activity calendar", "The calendar could not be read."));
        }
    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
        listener.onErrorResponse(this, responseError);
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Every reply gets response type 0, and both error text lookups return null.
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
