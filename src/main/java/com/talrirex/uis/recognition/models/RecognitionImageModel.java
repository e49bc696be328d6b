package com.talrirex.uis.recognition.models;

import com.talrirex.uis.circular.SpotLightImages;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One image of a recognition; an attachment like any other, so the image preview shows it.
 */
@Parcel(Parcel.Serialization.FIELD)
public class RecognitionImageModel extends SpotLightImages {

    public RecognitionImageModel() {
    }

    public RecognitionImageModel(JSONObject jsonObject) {
        super(jsonObject);
    }
}
