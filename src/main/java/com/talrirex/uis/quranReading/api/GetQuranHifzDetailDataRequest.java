/*
 * Fetches the individual hifz entries through getQuranHifzDataDatewise, each an element of the
 * reply's "result" array. Each element is turned into a QuranHifzReadingDetailEvent, the type the
 * list adapter displays and edits. The constructor adds the school code of the default student's
 * school, the user id and the user type. Errors go to the listener unchanged.
 */
package com.talrirex.uis.quranReading.api;

import android.content.Context;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.modal.QuranHifzReadingDetailEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
provide the Quran hifz details according to the Date wise
 */
public class GetQuranHifzDetailDataRequest extends RPCRequest {


    public GetQuranHifzDetailDataRequest(Context context, OnResponseListener listener){
        super(context, listener);
        //Service method to invoked
        setMethod("getQuranHifzDataDatewise");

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

        ArrayList<QuranHifzReadingDetailEvent> list = new ArrayList<QuranHifzReadingDetailEvent>();
        JSONArray QuranHifzDetail ;
        try {
            QuranHifzDetail = response.getJSONArray("result");
            int n = QuranHifzDetail.length();
            for (int i = 0; i < n; ++i) {
                JSONObject data = QuranHifzDetail.getJSONObject(i);
                String id = data.getString("id");
                String juz = data.getString("juz");
                String surat = data.getString("surat");
                String ayyat = data.getString("ayyat");
                String entry_date_time = data.getString("entry_date");


                list.add(new QuranHifzReadingDetailEvent(data));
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
