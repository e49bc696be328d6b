package com.talrirex.uis.circular;

import com.talrirex.uis.modals.SpotLightImage;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * modals.SpotLightImage under the name most callers use; all of its behaviour is SpotLightImage's.
 */
@Parcel(Parcel.Serialization.FIELD)
public class SpotLightImages extends SpotLightImage {

    public enum ArticleAssetTypes {
        PDF, IMAGE
    }

    public SpotLightImages() {
        super(true);
    }

    public SpotLightImages(String imageUrl, String mimeType) {
        super(imageUrl, mimeType);
    }

    public SpotLightImages(JSONObject jsonObject) {
        super(jsonObject);
    }
}
