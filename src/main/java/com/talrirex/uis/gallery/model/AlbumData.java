/*
 * Describes one gallery image: its ids, file path, creation time, and two flags for upload and
 * new-record state. AlbumListData builds one from each element of an album's image array. Parceler
 * copies its fields directly.
 */
package com.talrirex.uis.gallery.model;

import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class AlbumData {

    public static final String PARCEL_KEY = "Album_PARCEL_KEY";
    private String imageId;
    private String filePath;
    private String schoolId;
    private String createdTime;
    private String albumId;
    /**
     * Defaults are uploaded and not new. The JSON constructor sets uploaded again, so an object
     * built from JSON always reports uploaded.
     */
    private boolean isUploaded = true;
    private boolean isNewRecord = false;

    /**
     * Used by Parceler when it rebuilds the object. Both flags keep their field defaults.
     */
    public AlbumData() {

    }

    /**
     * optString gives an empty string, not null, for a missing key, so absent fields end up empty.
     * The JSON key id is stored as imageId.
     */
    public AlbumData(JSONObject obj) {
        setImageId(obj.optString("id"));
        setFilePath(obj.optString("filePath"));
        setCreatedTime(obj.optString("createdTime"));
        setSchoolId(obj.optString("schoolId"));
        setAlbumId(obj.optString("albumId"));
        setUploaded(true);
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
