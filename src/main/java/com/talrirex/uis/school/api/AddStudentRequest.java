/*
 * RPC request for the addStudent method; the caller adds its params and calls fire(). A reply
 * whose "result" is a JSON object becomes a Student for the listener. Anything else goes down the
 * error path.
 */
package com.talrirex.uis.school.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.modals.Student;
import org.json.JSONObject;

/**
 * Links the child with the given admission_number in school_id to the signed-in parent and returns the child.
 */
public class AddStudentRequest extends RPCRequest {

    public AddStudentRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("addStudent");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // optJSONObject gives null when "result" is missing or is not an object.
        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            // A default ResponseError is sent, so the listener always gets exactly one callback.
            handleErrorResponse(new ResponseError());
            return;
        }
        listener.onSuccessResponse(this, new Student(result));
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    /**
     * Every reply is treated as the same type, and no per-type error text is given.
     */
    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return null;
    }
}
