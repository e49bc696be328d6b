/*
 * Calls getQuranJuzSuratAyyat and reads the juz and surat arrays from its "result" object into
 * JuzDetailData and SuratDetailData lists. Each array is parsed in its own try block, so a missing
 * or malformed one leaves its list empty or partial without affecting the other. The constructor
 * adds the school code of the default student's school, the user id and the user type. Errors go
 * to the listener unchanged.
 */
package com.talrirex.uis.quranReading.api;

import android.content.Context;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.quranReading.modal.JuzDetailData;
import com.talrirex.uis.quranReading.modal.SuratDetailData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Provides All Juz and Surat Details
 */
public class GetQuranHifzJuzDataRequest extends RPCRequest {


    public GetQuranHifzJuzDataRequest(Context context, OnResponseListener listener){
        super(context, listener);
        //Service method to invoked
        setMethod("getQuranJuzSuratAyyat");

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


        ArrayList<JuzDetailData> juzList = new ArrayList<JuzDetailData >();
        JSONArray JuzDetail ;
        try {
            JuzDetail = response.getJSONObject("result").getJSONArray("juz");
            int n = JuzDetail.length();
            for (int i = 0; i < n;  ++i) {
                JSONObject Juz_Detail = JuzDetail.getJSONObject(i);
                juzList.add(new JuzDetailData(Juz_Detail));
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parsing surat starts again from the top of the response, so it runs even when reading
        // the juz array threw.
        ArrayList<SuratDetailData> suratList = new ArrayList<SuratDetailData >();
        JSONArray SuratDetail ;
        try {
            SuratDetail = response.getJSONObject("result").getJSONArray("surat");
            int n = SuratDetail.length();
            for (int i = 0; i < n; ++i) {
                JSONObject Surat_Detail = SuratDetail.getJSONObject(i);
                suratList.add(new SuratDetailData(Surat_Detail));
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener receives juzList, typed as ArrayList<JuzDetailData>.
        listener.onSuccessResponse(this,juzList);


    }

    @Override
    public void handleErrorResponse(ResponseError error) {

        listener.onErrorResponse(this,error);


    }

}
