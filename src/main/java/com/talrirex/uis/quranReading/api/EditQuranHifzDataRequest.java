/*
 * Sends the updateQuranHifzData call and turns its reply into EditQuranEntryData items for the
 * listener. The constructor adds the school code of the default student's school, the user id and
 * the user type. Each element of the "result" array is shown as a short toast of its status and
 * message, then wrapped and added to the list. Errors are forwarded to the listener unchanged.
 */
package com.talrirex.uis.quranReading.api;

import android.content.Context;
import android.widget.Toast;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.modal.EditQuranEntryData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditQuranHifzDataRequest extends RPCRequest {

    public EditQuranHifzDataRequest(Context context, OnResponseListener listener){
        super(context, listener);
        setMethod("updateQuranHifzData");

        addParam("school_code", User.getInstance().getDefaultStudet().getSchool().getCode());

        addParam("user_id", User.getInstance().getId());
        addParam("user_type", User.getInstance().getUserType().getString());
    }
    @Override
    public int gatResponseType(JSONObject response) {

        return 0;
    }

    @Override
    public String getErrorMessageFor(int responseType) {

        return null;
    }

    @Override
    public String getErrorTitleFor(int responseType) {

        return null;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

        ArrayList<EditQuranEntryData> list = new ArrayList<EditQuranEntryData>();

        JSONArray Messages;
        try {
            Messages = response.getJSONArray("result");
            int n = Messages.length();
            for (int i = 0; i < n; ++i) {
                final JSONObject data = Messages.getJSONObject(i);
                String status = data.getString("status");
                String message = data.getString("message");

                Toast.makeText(getContext(), status + " "+ message,Toast.LENGTH_SHORT).show();

                list.add(new EditQuranEntryData(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, list);

    }

    @Override
    public void handleErrorResponse(ResponseError error) {

        listener.onErrorResponse(this,error);


    }

}
