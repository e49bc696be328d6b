/*
 * Requests "getStudentRecognitions" with the children param from Student.getAllStudentForAPI() and
 * turns the reply's "result" array into RecognitionModel objects for the listener; error replies
 * and network failures go to the listener unchanged.
 */
package com.talrirex.uis.recognition.api;

import android.content.Context;

import com.talrirex.uis.modals.Student;
import com.talrirex.uis.recognition.models.RecognitionModel;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recognitions of the user's children.
 */
public class RecognitionListRequest extends RPCRequest {

    public RecognitionListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getStudentRecognitions");
        addParam("children", Student.getAllStudentForAPI());
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        ArrayList<RecognitionModel> list = new ArrayList<>();
        // If "result" is missing or an element is not an object, the JSONException is only logged,
        // and the listener still gets a success with whatever models were parsed before it,
        // possibly none.
        try {
            JSONArray result = jsonObject.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                list.add(new RecognitionModel(result.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, list);
    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
        listener.onErrorResponse(this, responseError);
    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        // 0 means no reply is turned into an error here, so the null error texts below are never
        // used.
        return 0;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return null;
    }
}
