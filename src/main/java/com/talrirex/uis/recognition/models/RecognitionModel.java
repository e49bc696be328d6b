/*
 * Parceler-serialised recognition built from one JSON object; missing text fields become empty
 * strings, and a missing "images" array leaves imageList empty.
 */
package com.talrirex.uis.recognition.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One recognition of a child: title, HTML description, date text and images.
 */
@Parcel(Parcel.Serialization.FIELD)
public class RecognitionModel {
    /**
     * Intent extra key under which RecognitionListActivity passes a wrapped recognition to the
     * details screen.
     */
    public static final String PARCEL_KEY = "com.talrirex.uis.recognition.models.RecognitionModel_PARCEL_KEY";

    String title;
    String description = "";
    String date;
    ArrayList<RecognitionImageModel> imageList = new ArrayList<>();

    /**
     * No-arg constructor for Parceler; here description starts as "" and imageList as an empty
     * list, while title and date stay null.
     */
    public RecognitionModel() {
    }

    public RecognitionModel(JSONObject obj) {
        title = obj.optString("title");
        description = obj.optString("description");
        date = obj.optString("date");
        JSONArray images = obj.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            imageList.add(new RecognitionImageModel(images.optJSONObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<RecognitionImageModel> getImageList() {
        return imageList;
    }
}
