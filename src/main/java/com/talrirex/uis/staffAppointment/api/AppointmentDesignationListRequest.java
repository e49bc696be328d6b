package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentDesignationListRequest extends RPCRequest {
    public AppointmentDesignationListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getDesignationList");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 for every reply.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<String> designationList = new ArrayList<>();
        JSONArray designationArray = jsonObject.optJSONArray("result");
        // Null when result is missing or not an array, which leaves the list empty but still
        // reported as success.
        if (designationArray != null)
        {
            for (int i=0; i< designationArray.length(); i++)
            {
                JSONObject designationObject = designationArray.optJSONObject(i);
                // Non-object elements are dropped; for [ {"designation": ...}, null, "x" ] only
                // one title is added.
                if (designationObject != null)
                {
                    // An object without designation still adds an entry, since optString returns a
                    // default instead of throwing.
                    String title = designationObject.optString("designation");
                    designationList.add(title);
                }
            }
        }
        listener.onSuccessResponse(this, designationList);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            error.setErrorType(1);
            error.setErrorSummary(getErrorMessageFor(error.getErrorType()));
            error.setErrorTitle(getErrorTitleFor(error.getErrorType()));
        }
        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // Same message for every errorType; the argument is not read.
        return App.instance().getString(R.string.timetable_failed);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
