/*
 * Fetches the Quran hifz records through getQuranHifzData and hands them to the listener as
 * QuranHifzReadingEvent items. The constructor adds the school code of the default student's
 * school, the user id and the user type. The reply's "result" array is walked in order, with one
 * event per element. Errors go to the listener unchanged.
 */
package com.talrirex.uis.quranReading.api;

import android.content.Context;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.modal.QuranHifzReadingEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuranHifzDataRequest extends RPCRequest {


    public GetQuranHifzDataRequest(Context context, OnResponseListener listener){
        super(context, listener);
        //Service method to invoked
        setMethod("getQuranHifzData");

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


        ArrayList<QuranHifzReadingEvent> list = new ArrayList<QuranHifzReadingEvent>();
        JSONArray QuranHifzData ;
        try {
            QuranHifzData = response.getJSONArray("result");
            int n = QuranHifzData.length();
            for (int i = 0; i < n; ++i) {
                JSONObject data = QuranHifzData.getJSONObject(i);
                String id = data.getString("id");
                String entry_date = data.getString("entry_date");



                list.add(new QuranHifzReadingEvent(data));
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        listener.onSuccessResponse(this,list);


    }

    @Override
    public void handleErrorResponse(ResponseError error) {

        listener.onErrorResponse(this,error);


    }

}
