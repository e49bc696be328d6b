package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffProfile.modal.StaffProfileDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentProfileListRequest extends RPCRequest {
    public AppointmentProfileListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getStaffProfileDetails");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 regardless of the reply.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<StaffProfileDetails> profileArray = new ArrayList<>();
        JSONArray staffProfileArray = jsonObject.optJSONArray("result");
        // Without this check a reply lacking result would fail on length(); here it just produces
        // an empty list.
        if (staffProfileArray != null)
        {
            for (int i=0; i< staffProfileArray.length(); i++)
            {
                JSONObject profileObject = staffProfileArray.optJSONObject(i);
                // Skips array entries that are not objects, so the list can be shorter than the
                // reply array.
                if (profileObject != null)
                {
                    StaffProfileDetails profile = new StaffProfileDetails(profileObject);
                    profileArray.add(profile);
                }
            }
        }
        listener.onSuccessResponse(this, profileArray);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            // Type is set before the lookups, which pass it back in.
            error.setErrorType(1);
            error.setErrorSummary(getErrorMessageFor(error.getErrorType()));
            error.setErrorTitle(getErrorTitleFor(error.getErrorType()));
        }
        listener.onErrorResponse(this, error);
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        // errorType is ignored; all failures share one message.
        return App.instance().getString(R.string.timetable_failed);
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
