/*
 * Gives the exam requests their shared setup. Each subclass names its RPC method through the
 * constructor, errors go straight to the listener, and every response is typed 0, with no title or
 * message of its own.
 */
package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import org.json.JSONObject;

/**
 * What the exam requests share: errors go to the listener as they come.
 */
abstract class ExamRequest extends RPCRequest {

    ExamRequest(Context context, OnResponseListener listener, String method) {
        super(context, listener);
        // The method name is set after the RPCRequest constructor, so every subclass needs only to
        // pass its name.
        setMethod(method);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        // Every response is treated as the same type, whatever it holds.
        return 0;
    }

    @Override
    public String getErrorTitleFor(int type) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int type) {
        return null;
    }
}
