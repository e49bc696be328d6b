/*
 * RPC request for getChildrenTimetable. The children param is attached in the constructor, so it
 * reflects the stored students at that moment. A "result" array of JSON objects becomes one
 * TimetableStudentModel per element. Any JSON shape problem turns the whole reply into one error
 * callback with the timetable failure text.
 */
package com.talrirex.uis.timetable.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.timetable.models.TimetableStudentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every child's timetable in one call; the listener gets one TimetableStudentModel per child.
 */
public class TimeTableRequest extends RPCRequest {

    public TimeTableRequest(Context context, OnResponseListener<ArrayList<TimetableStudentModel>> listener) {
        super(context, listener);
        setMethod("getChildrenTimetable");
        // Built from the stored students when the request is created; children added later need a
        // new request.
        addParam("children", Student.getAllStudentForAPI());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // getJSONArray throws when "result" is missing or not an array, which lands in the
            // catch below.
            JSONArray result = response.getJSONArray("result");
            ArrayList<TimetableStudentModel> list = new ArrayList<>();
            // One non-object element throws too, and the items parsed so far are dropped; the
            // listener gets no partial list.
            for (int i = 0; i < result.length(); i++) {
                list.add(new TimetableStudentModel(result.getJSONObject(i)));
            }
            listener.onSuccessResponse(this, list);
        } catch (JSONException e) {
            e.printStackTrace();
            // Both text getters ignore the type, so the 1 passed here has no effect on the
            // wording.
            handleErrorResponse(new ResponseError(getErrorTitleFor(1), getErrorMessageFor(1)));
        }
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorTitleFor(int type) {
        // The same title string the login failure uses, for every error type.
        return App.instance().getString(R.string.login_fail_error_title);
    }

    @Override
    public String getErrorMessageFor(int type) {
        return App.instance().getString(R.string.timetable_failed);
    }
}
