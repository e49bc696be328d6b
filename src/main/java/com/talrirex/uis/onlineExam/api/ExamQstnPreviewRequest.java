/*
 * Asks the RPC server for a question preview under the method name
 * getOnlineOfflineQuestionPreview. It passes the HTML found under result.q_html to the listener
 * and passes errors through unchanged.
 */
package com.talrirex.uis.onlineExam.api;

import android.content.Context;

import com.talrirex.uis.circular.Circular;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamQstnPreviewRequest extends RPCRequest {
    private String type ="";

    public ExamQstnPreviewRequest(Context context, OnResponseListener onResponseListener) {
        super(context, onResponseListener);
        setMethod("getOnlineOfflineQuestionPreview");
    }

    /**
     * Reports response type 0 whatever the JSON holds.
     */
    @Override
    public int gatResponseType(JSONObject jsonObject) {
        return 0;
    }

    /**
     * If result or q_html is missing, the exception is only printed, and the listener still gets a
     * success call with an empty string.
     */
    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        String data = "";
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject("result");
            data = result.getString("q_html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this,data);
    }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
        listener.onErrorResponse(this, responseError);
    }

    @Override
    public String getErrorTitleFor(int i) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int i) {
        return null;
    }

    /**
     * Orders Circular objects by created date, newest first, because it compares obj2 to obj1.
     */
    public class CircularComparator implements Comparator<Circular> {
        /**
         * @param obj1 circular object.
         * @param obj2 circular object.
         * @return a negative value if obj1 is greater than obj2, 0 if obj1 equal to obj2, a positive value if obj1 < obj2.
         */
        @Override
        public int compare(Circular obj1, Circular obj2) {
            return obj2.getCreatedDate().compareTo(obj1.getCreatedDate());
        }
    }
}
