package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

public class AppointmentBookingRequest extends RPCRequest {
    public AppointmentBookingRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("parentBookAppointment");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 for any reply.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null) {
            listener.onSuccessResponse(this, result);
        } else {
            // This goes straight to the listener, so this ResponseError lacks the type, summary
            // and title that handleErrorResponse sets.
            listener.onErrorResponse(this, new ResponseError());
        }

    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            // Set before the lookups below, which pass getErrorType() along.
            error.setErrorType(1);
            error.setErrorSummary(getErrorMessageFor(error.getErrorType()));
            error.setErrorTitle(getErrorTitleFor(error.getErrorType()));
        }
        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return App.instance().getString(R.string.timetable_failed);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
