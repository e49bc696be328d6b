/*
 * Requests getStudentEntryAttendance and hands the listener the "temperature" string read from the
 * reply's result object. If that field can't be read, the call still counts as a success and the
 * listener gets an empty string. Error responses, including a null one, go to onErrorResponse with
 * a filled-in ResponseError.
 */
package com.talrirex.uis.attendance.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

public class TemparatureRequestAPI extends RPCRequest {

    public TemparatureRequestAPI(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getStudentEntryAttendance");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // Stays empty if "result" or "temperature" is missing, and that empty string is what the
        // listener receives.
        String temperature = "";
        try {
            temperature = response.getJSONObject("result").getString("temperature");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, temperature);

    }

    @Override
    public void handleErrorResponse(ResponseError response) {
        // A null error is replaced by type 1, with its title and summary taken from string
        // resources; the type argument does not change which strings are chosen.
        if (response == null) {
            response = new ResponseError();
            response.setErrorType(1);
            response.setErrorSummary(getErrorMessageFor(response.getErrorType()));
            response.setErrorTitle(getErrorTitleFor(response.getErrorType()));
        }
        listener.onErrorResponse(this, response);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorMessageFor(int type) {
        return App.instance().getString(R.string.timetable_failed);
    }

    @Override
    public String getErrorTitleFor(int type) {
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
