package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentDateListRequest extends RPCRequest {
    public AppointmentDateListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getAvailableAppointmentDateList");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 whatever the reply holds.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<String> availableDates = new ArrayList<>();
        // A missing or non-array result gives null here, and the listener then receives an empty
        // list rather than an error.
        JSONArray dateArray = jsonObject.optJSONArray("result");
        if (dateArray != null)
        {
            for (int i=0; i< dateArray.length(); i++)
            {
                JSONObject dateObject = dateArray.optJSONObject(i);
                if (dateObject != null)
                {
                    // optString returns a default rather than throwing when date is absent, so
                    // each object element adds one entry; for example [ {"date": ...}, {} ] yields
                    // two strings.
                    String availableDate = dateObject.optString("date");
                    availableDates.add(availableDate);
                }
            }
        }
        listener.onSuccessResponse(this, availableDates);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            // Type first, because the summary and title lookups read it back.
            error.setErrorType(1);
            error.setErrorSummary(getErrorMessageFor(error.getErrorType()));
            error.setErrorTitle(getErrorTitleFor(error.getErrorType()));
        }
        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // The errorType argument is ignored; every error gets the same message resource.
        return App.instance().getString(R.string.timetable_failed);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
