/*
 * Fetches the Quran ayyat list through the getQuranJuzSuratAyyat call, the same method used by the
 * juz and surat requests. Only the "ayyat" array under the "result" object is read, and each
 * element becomes an AyyatDetailData for the listener.
 */
package com.talrirex.uis.quranReading.api;

import android.content.Context;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.modal.QuranHifzJuzSuratAyyatEvent.AyyatDetailData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Provides All Ayyat Details
 */
public class GetQuranAyyatDataRequest extends RPCRequest {


    public GetQuranAyyatDataRequest(Context context, OnResponseListener listener){
        super(context, listener);
        //Service method to invoked
        setMethod("getQuranJuzSuratAyyat");

        // Sent on every call: the school code of the default student's school, the user id and the
        // user type.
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


        ArrayList<AyyatDetailData> list = new ArrayList<AyyatDetailData>();
        JSONArray Ayyat ;
        try {
            Ayyat = response.getJSONObject("result").getJSONArray("ayyat");
            int n = Ayyat.length();
            for (int i = 0; i < n; ++i) {
                JSONObject data = Ayyat.getJSONObject(i);
                list.add(new AyyatDetailData(data));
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
