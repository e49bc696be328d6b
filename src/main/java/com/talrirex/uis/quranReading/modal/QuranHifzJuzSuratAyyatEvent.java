/*
 * Parses a response object into three lists of juz, surat and ayyat entries, one per element of
 * the "juz", "surat" and "ayyat" arrays. Each array is read in its own try block, so a missing or
 * malformed array leaves only its own list empty or partly filled while the other two are still
 * parsed. After construction, each entry has its id and name set again from the element. The
 * nested AyyatDetailData shows the entry shape: an id and a name.
 */
package com.talrirex.uis.quranReading.modal;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuranHifzJuzSuratAyyatEvent {

    ArrayList<JuzDetailData> juzDetailDataArrayList = new ArrayList<>();
    ArrayList<SuratDetailData> suratDetailDataArrayList = new ArrayList<>();
    ArrayList<AyyatDetailData> ayyatDetailDataArrayList = new ArrayList<>();


    public QuranHifzJuzSuratAyyatEvent() {
    }

    /**
     * If jsonObject is null, each getJSONArray call throws a NullPointerException that is caught,
     * so all three lists stay empty.
     */
    public QuranHifzJuzSuratAyyatEvent(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("juz");
            Log.d("juzdata", "" + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d("juzdatavalue", "" + jsonArray.length());
                // optJSONObject gives null for an element that is not an object; the optString
                // call two lines down then throws a NullPointerException, which ends this loop and
                // keeps the entries already added.
                JSONObject juzJSONObject = jsonArray.optJSONObject(i);
                JuzDetailData data = new JuzDetailData(juzJSONObject);
                data.setId(juzJSONObject.optString("id"));
                // getString throws when "name" is absent, so a nameless element stops the loop
                // here and only the elements before it are kept; the same holds for the surat and
                // ayyat loops below.
                data.setName(juzJSONObject.getString("name"));
                juzDetailDataArrayList.add(data);
            }
        } catch (JSONException | NullPointerException e) {

        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("surat");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject juzJSONObject = jsonArray.optJSONObject(i);
                SuratDetailData data = new SuratDetailData(juzJSONObject);
                data.setId(juzJSONObject.optString("id"));
                data.setName(juzJSONObject.getString("name"));
                suratDetailDataArrayList.add(data);
            }
        } catch (JSONException | NullPointerException e) {
        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("ayyat");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject juzJSONObject = jsonArray.optJSONObject(i);
                AyyatDetailData data = new AyyatDetailData(juzJSONObject);
                data.setId(juzJSONObject.optString("id"));
                data.setName(juzJSONObject.getString("name"));
                ayyatDetailDataArrayList.add(data);
            }
        } catch (JSONException | NullPointerException e) {
        }
    }

    public ArrayList<JuzDetailData> getJuzDetailDataArrayList() {
        return juzDetailDataArrayList;
    }

    public void setJuzDetailDataArrayList(ArrayList<JuzDetailData> juzDetailDataArrayList) {
        this.juzDetailDataArrayList = juzDetailDataArrayList;
    }

    public ArrayList<SuratDetailData> getSuratDetailDataArrayList() {
        return suratDetailDataArrayList;
    }

    public void setSuratDetailDataArrayList(ArrayList<SuratDetailData> suratDetailDataArrayList) {
        this.suratDetailDataArrayList = suratDetailDataArrayList;
    }

    public ArrayList<AyyatDetailData> getAyyatDetailDataArrayList() {
        return ayyatDetailDataArrayList;
    }

    public void setAyyatDetailDataArrayList(ArrayList<AyyatDetailData> ayyatDetailDataArrayList) {
        this.ayyatDetailDataArrayList = ayyatDetailDataArrayList;
    }

    public static class AyyatDetailData {
        String id;
        String name;

        public AyyatDetailData() {
        }

        /**
         * optString returns an empty string for a missing key instead of throwing, so this
         * constructor never fails on absent fields, only on a null object.
         */
        public AyyatDetailData(JSONObject juzJSONObject) {
            setId(juzJSONObject.optString("id"));
            setName(juzJSONObject.optString("name"));
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
