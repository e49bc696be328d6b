/*
 * Fetches appointment booking history through RPCRequest under the method name
 * getAppointmentBookingHistory and turns the reply's result array into a list of BookingHistory
 * objects for the listener. Each reply ends in one listener callback, success or error. A null
 * error is replaced by a filled-in ResponseError, and both error texts come from fixed string
 * resources whatever the error type.
 */
package com.talrirex.uis.staffAppointment.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.modal.BookingHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentBookingHistoryRequest extends RPCRequest {
    public AppointmentBookingHistoryRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        // This method string is what identifies the request to RPCRequest; the parsing below
        // assumes the reply shape that goes with it.
        setMethod("getAppointmentBookingHistory");
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // Returns 0 for every reply, without looking at its content.
        return 0;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<BookingHistory> bookingHistories = new ArrayList<>();
        // optJSONArray gives null instead of throwing when result is missing or not an array, so
        // that case still reaches the success callback with an empty list.
        JSONArray bookingArray = jsonObject.optJSONArray("result");
        if (bookingArray != null)
        {
            for (int i=0; i< bookingArray.length(); i++)
            {
                JSONObject bookingObject = bookingArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so for result [ {...}, 5, {...}
                // ] the listener gets two entries.
                if (bookingObject != null)
                {
                    BookingHistory bookingHistory = new BookingHistory(bookingObject);
                    bookingHistories.add(bookingHistory);
                }
            }
        }
        listener.onSuccessResponse(this, bookingHistories);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        // This means unhandled error is occurred
        if (error == null) {
            error = new ResponseError();
            // The type is set first because the summary and title below are looked up with
            // getErrorType().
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
