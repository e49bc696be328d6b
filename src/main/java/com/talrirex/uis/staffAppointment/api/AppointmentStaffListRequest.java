package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.modal.StaffList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentStaffListRequest extends RPCRequest {
    public AppointmentStaffListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getAppointmentStaffList");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 for any reply.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<StaffList> staffList = new ArrayList<>();
        JSONArray staffArray = jsonObject.optJSONArray("result");
        // A missing or non-array result skips the loop, and the empty list is reported as success,
        // not as an error.
        if (staffArray != null)
        {
            for (int i=0; i< staffArray.length(); i++)
            {
                JSONObject staffObject = staffArray.optJSONObject(i);
                // For example, a result with three entries of which one is a plain string gives
                // two StaffList items.
                if (staffObject != null)
                {
                    StaffList staff = new StaffList(staffObject);
                    staffList.add(staff);
                }
            }
        }
        listener.onSuccessResponse(this, staffList);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            // Set first, because the summary and title below are looked up with getErrorType().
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
        // The title resource is the same for every errorType.
        return App.instance().getString(R.string.login_fail_error_title);
    }
}
