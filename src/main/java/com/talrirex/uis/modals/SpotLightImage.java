/*
 * Describes one article attachment, an image or a PDF, with its URL, MIME type, caption and names,
 * plus an isUploaded flag. Each constructor sets that flag according to where the item comes from.
 * The URL/id/caption constructor and SpotLightImage(false) produce uploaded items, and the
 * URL-only and URL-plus-MIME constructors produce local ones not yet uploaded. The JSON
 * constructor reads the attachment id, URL and type and leaves isUploaded false. Parceler copies
 * the object field by field.
 */
package com.talrirex.uis.modals;

import android.net.Uri;

import com.talrirex.uis.circular.SpotLightImages;
import com.talrirex.uis.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class SpotLightImage {
    static final String KEY_ID = "id";
    static final String KEY_CAPTION = "caption";
    static final String KEY_MIME_TYPE = "mime_type";
    static final String KEY_FILE = "file";
    static final String KEY_ATTACHMENT_FULL_PATH = "attachment_full_path";

    public Long id;
    public String caption;
    public String imageUrl;
    public String tempFileName;
    public String mimeType;
    /**
     * Set to true only by the URL/id/caption constructor and by SpotLightImage(false); every other
     * path leaves it false.
     */
    public boolean isUploaded = false;

    private String attachmentFileId;
    private String attachmentFileUrl;
    private SpotLightImages.ArticleAssetTypes type;
    private String imageName;
    private String imageDisplayName;


    /**
     * The mimeType argument is only a fallback: it is replaced by the type Utils.getMimeType
     * derives from the URL. If imageUrl is null, replaceAll throws inside the try, so the passed
     * values stay and both names stay null. For example, a URL ending in "/files/my photo.jpg" is
     * encoded to "my%20photo.jpg", and getLastPathSegment decodes it, giving the name "my
     * photo.jpg".
     */
    SpotLightImage(String imageUrl, long id, String caption, String mimeType) {
        this.imageUrl = imageUrl;
        this.id = id;
        this.caption = caption;
        this.mimeType = mimeType;
        isUploaded = true;
        try {
            // spaces are encoded so the URL parses cleanly
            Uri uri = Uri.parse(this.imageUrl.replaceAll(" ", "%20"));
            this.mimeType = Utils.getMimeType(uri);
            this.imageName = uri.getLastPathSegment();
            this.imageDisplayName = uri.getLastPathSegment();
        }catch (NullPointerException ignored){}
    }

    public SpotLightImage(String imageUrl, String mimeType) {
        this.imageUrl = imageUrl;
        // Uploads and previews read the file's location from attachmentFileUrl.
        this.attachmentFileUrl = imageUrl;
        this.mimeType = mimeType;
        isUploaded = false;
    }

    /**
     * Unlike the two-argument form, this leaves attachmentFileUrl and mimeType null.
     */
    public SpotLightImage(String imageUrl){
        this.imageUrl = imageUrl;
        isUploaded = false;
    }

    SpotLightImage() {}

    /**
     * SpotLightImage(true) produces a not-yet-uploaded item, and SpotLightImage(false) produces
     * one marked as uploaded. Neither sets a URL.
     */
    public SpotLightImage(boolean isSpotLightImage) {
        isUploaded = false;
        if(!isSpotLightImage)
            isUploaded = true;
    }

    /**
     * isUploaded stays false here, even though the data is read from JSON.
     */
    public SpotLightImage(JSONObject jsonObject) {
        super();
        try {
            setAttachmentFileId(jsonObject.getString("attachment_file_id"));
        } catch (JSONException e) {
        }
        // All three assignments share one try block: if attachment_file_url is missing, none of
        // them happen. When the key is present, imageUrl and attachmentFileUrl hold the same
        // string.
        try {
            setAttachmentFileUrl(jsonObject.getString("attachment_file_url"));
            imageUrl = jsonObject.getString("attachment_file_url");
            mimeType = Utils.getMimeType(jsonObject.getString("attachment_file_url"));
        } catch (JSONException e) {
        }
        // Only "pdf" and "image" map to an asset type; any other string, or a missing key, leaves
        // type null.
        try {
            String type = jsonObject.getString("type");
            if(type != null) {
                if(type.equals("pdf"))
                    setType(SpotLightImages.ArticleAssetTypes.PDF);
                if(type.equals("image"))
                    setType(SpotLightImages.ArticleAssetTypes.IMAGE);
            }
        } catch (JSONException e) {
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageDisplayName() {
        return imageDisplayName;
    }

    public void setImageDisplayName(String imageDisplayName) {
        this.imageDisplayName = imageDisplayName;
    }

    public String getAttachmentFileId() {
        return attachmentFileId;
    }

    public void setAttachmentFileId(String attachmentFileId) {
        this.attachmentFileId = attachmentFileId;
    }

    public String getAttachmentFileUrl() {
        return attachmentFileUrl;
    }

    public void setAttachmentFileUrl(String attachmentFileUrl) {
        this.attachmentFileUrl = attachmentFileUrl;
    }

    public SpotLightImages.ArticleAssetTypes getType() {
        return type;
    }

    public void setType(SpotLightImages.ArticleAssetTypes type) {
        this.type = type;
    }
}
