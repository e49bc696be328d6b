/*
 * A Parceler-serializable model of how a circular may be acknowledged, built from a JSON object.
 * It holds the acknowledgement type, the selectable custom options and, for reply
 * acknowledgements, image attachments. Each part is parsed in its own try block, so a missing or
 * malformed part leaves that field at its default while the others still load. Static helpers turn
 * chosen options into an array of ids for the API and find an option by its title.
 */
package com.talrirex.uis.circular;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class Acknowledgement {

    private ArrayList<CustomOptions> customOptions= new ArrayList<>();
    private ArrayList<SpotLightImages> replyAssets= new ArrayList<>();

    /**
     * Parceler's field serialization creates instances through this no-argument constructor.
     */
    public Acknowledgement() {
    }
    public ArrayList<SpotLightImages> getReplyAssets() {
        return replyAssets;
    }

    public void setReplyAssets(ArrayList<SpotLightImages> replyAssets) {
        this.replyAssets = replyAssets;
    }



    /**
     * The constructor maps type strings to positions in values(), so reordering these constants
     * changes which type each string gets.
     */
    public enum Type {
        CUSTOM_OPTIONS_SINGLE, CUSTOM_OPTIONS_MULTIPLE, ACKNOWLEDGE_ONLY,REPLY
    }

    public Acknowledgement(JSONObject obj) {

        try {
            String typeString = obj.getString("type");
            int typeValue = -1;
            // Example: "reply" gives 3, which indexes REPLY; an unrecognised string keeps -1 and
            // the type is set to null.
            if (typeString.equals("custom_options_single")) {
                typeValue = 0;
            } else if (typeString.equals("custom_options_multiple")) {
                typeValue = 1;
            } else if (typeString.equals("acknowledgement_only")) {
                typeValue = 2;
            }
            else if (typeString.equals("reply")) {
                typeValue = 3;
            }
            // Unknown types leave the type unset
            setType(typeValue >= 0 ? Type.values()[typeValue] : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If "custom_options" is absent, customOptions keeps the empty list from its field
            // initialiser.
            JSONArray value = obj.getJSONArray("custom_options");
            ArrayList<CustomOptions> dataList = new ArrayList<>();
            CustomOptions data;
            JSONObject json_data;
            for (int j = 0; j < value.length(); j++) {
                json_data = value.getJSONObject(j);
                data = new CustomOptions(json_data);
                dataList.add(data);
            }
            setCustomOptions(dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Compared without regard to case, unlike the exact match above, so "Reply" loads
        // attachments but leaves the type null.
        if (obj.optString("type").equalsIgnoreCase("reply")) {
            try {
                // optJSONArray returns null when "attachment" is absent; the loop then throws and
                // the catch leaves replyAssets empty. Assets read before a failing entry are kept.
                JSONArray assetArray = obj.optJSONArray("attachment");

                for (int i = 0; i < assetArray.length(); i++) {
                    JSONObject assetObj = assetArray.getJSONObject(i);
                    SpotLightImages articleAsset = new SpotLightImages(assetObj);
                    // Attachments of any type other than IMAGE are dropped.
                    if (articleAsset.getType() == SpotLightImages.ArticleAssetTypes.IMAGE)
                        replyAssets.add(articleAsset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ArrayList<CustomOptions> getCustomOptions() {
        return customOptions;
    }

    public void setCustomOptions(ArrayList<CustomOptions> customOptions) {
        this.customOptions = customOptions;
    }

    /**
     * Sends the ids in list order; an empty list gives an empty array.
     */
    public static JSONArray getCustomOptionsForApi(ArrayList<CustomOptions> customOptions) {
        JSONArray outdata = new JSONArray();
        for (CustomOptions customOption: customOptions) {
            outdata.put(customOption.getId());
        }
        return outdata;
    }

    /**
     * Returns the first option whose title equals the given one, or null when none matches.
     * Because it uses Objects.equals, a null title matches an option with a null title.
     */
    public static CustomOptions getCustomOptionsByTitle(Acknowledgement acknowledgement, String title) {
        for (CustomOptions customOption : acknowledgement.getCustomOptions()) {
            if(Objects.equals(customOption.getTitle(), title)) {
                return customOption;
            }
        }
        return null;
    }

    public static final String PARCEL_KEY = "Acknowledge_PARCEL_KEY";
    private Type type;

}
