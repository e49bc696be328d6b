/*
 * Describes one album from the getAlbumList response: its id, school id, name, and the AlbumData
 * entries parsed from its album_image_array. A separate list of SpotLightImage objects is kept
 * apart from those entries. The JSON constructor leaves that list empty, and only addImage or
 * setImages fill it. Parceler copies the fields directly.
 */
package com.talrirex.uis.gallery.model;

import com.talrirex.uis.modals.SpotLightImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class AlbumListData {


    public static final String PARCEL_KEY = "Album_PARCEL_KEY";

    private String albumId;

    /**
     * Public, unlike the other fields, and never read from JSON.
     */
    public List<SpotLightImage> images = new ArrayList<>();
    private String schoolId;
    private String albumName;
    private ArrayList<AlbumData> albumData = new ArrayList<>();

    public AlbumListData() {

    }

    /**
     * For input like {"id":"7","albumName":"Trip","album_image_array":[{…},{…}]}, this gives
     * albumId 7, albumName Trip, and two AlbumData entries in array order. A missing key becomes
     * an empty string.
     */
    public AlbumListData(JSONObject obj) {
        setAlbumId(obj.optString("id"));
        setSchoolId(obj.optString("schoolId"));
        setAlbumName(obj.optString("albumName"));
        JSONArray array = obj.optJSONArray("album_image_array");
        // an album may come without an image array
        if (array != null) {
            for (int i=0; i<array.length(); i++) {
                JSONObject imageObject = array.optJSONObject(i);
                AlbumData data = new AlbumData(imageObject);
                albumData.add(data);
            }
        }
    }

    public List<SpotLightImage> getImages() {
        return images;
    }

    public void setImages(List<SpotLightImage> images) {
        this.images = images;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList<AlbumData> getAlbumData() {
        return albumData;
    }

    public void addImage(SpotLightImage image) {
        images.add(image);
    }

    public void setAlbumData(ArrayList<AlbumData> albumData) {
        this.albumData = albumData;
    }

}
