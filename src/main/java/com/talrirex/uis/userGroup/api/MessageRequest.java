package com.talrirex.uis.userGroup.api;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shared part of the message, group and feedback requests: the reply's "result" goes through
 * parse to the listener, which may be null when nobody waits for the answer.
 */
public abstract class MessageRequest extends RPCRequest {

    public MessageRequest(Context context, OnResponseListener listener, String method) {
        super(context, listener);
        setMethod(method);
    }

    protected abstract Object parse(JSONObject response);

    /** Each object of the "result" array made into an item. */
    protected static <T> ArrayList<T> list(JSONObject response, Function<JSONObject, T> item) {
        ArrayList<T> list = new ArrayList<>();
        JSONArray array = response.optJSONArray("result");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(item.apply(array.optJSONObject(i)));
            }
        }
        return list;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        if (listener != null) {
            listener.onSuccessResponse(this, parse(response));
        }
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return "Error";
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return "Please try again.";
    }
}
