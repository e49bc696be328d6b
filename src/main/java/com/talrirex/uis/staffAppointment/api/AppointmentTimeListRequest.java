package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.modal.Appointment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentTimeListRequest extends RPCRequest {
    public AppointmentTimeListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getAvailableAppointmentTimeList");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 whatever the reply contains.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<Appointment> appointmentTimeList = new ArrayList<>();
        JSONArray timeArray = jsonObject.optJSONArray("result");
        // Null when result is absent or not an array; the listener then gets an empty list.
        if (timeArray != null)
        {
            for (int i=0; i< timeArray.length(); i++)
            {
                JSONObject timeObject = timeArray.optJSONObject(i);
                if (timeObject != null)
                {
                    // Built field by field here rather than from the JSON object, so only time and
                    // booked_status are read from each slot.
                    Appointment appointment = new Appointment();
                    // optString does not throw on a missing time, so the slot is still added.
                    appointment.setTime(timeObject.optString("time"));
                    // optBoolean gives false when booked_status is absent or cannot be read as a
                    // boolean, so such slots come through as not booked.
                    appointment.setBookingFlag(timeObject.optBoolean("booked_status"));
                    appointmentTimeList.add(appointment);
                }
            }
        }
        listener.onSuccessResponse(this, appointmentTimeList);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            // Type goes in before the lookups, which read it back through getErrorType().
            error.setErrorType(1);
            error.setErrorSummary(getErrorMessageFor(error.getErrorType()));
            error.setErrorTitle(getErrorTitleFor(error.getErrorType()));
        }
        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // errorType is not read; every failure shows the same message.
        return App.instance().getString(R.string.timetable_failed);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
