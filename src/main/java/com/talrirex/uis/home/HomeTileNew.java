/*
 * Describes one home-screen tile and works out its pixel rectangle from the tiles around it. The
 * JSON constructor fills fields one key at a time and stores only the ids of neighbouring tiles.
 * The layout methods follow topTile and leftTile instead, so those must be set separately.
 * screenWidth and margin must also be set before any getActual* call, because every size and
 * offset is a fraction of screenWidth. getActualX and getActualY recurse through the left and top
 * neighbours, so a tile's position depends on the whole chain before it, and toJSON writes back
 * the keys the constructor reads.
 */
package com.talrirex.uis.home;

import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class HomeTileNew {
    public Integer sectionId;
    /**
     * Width and height are fractions of screenWidth, not pixels; both default to 0, which gives a
     * tile of zero or negative size.
     */
    public Float width = 0f;
    public Float height = 0f;

    public ModuleNew linkedModule;

    public HomeTileLabel labelTop;
    public HomeTileLabel labelBottom;
    public String badge;

    public String imgURL;
    public String bgColorCode = null;
    public double bgColorAlpha = 1.00;

    public Integer id;

    public boolean visible = true;
    public boolean selectable = true;
    public static final String SCALE_ASPECT_FIT = "ASPECT_FIT";
    public static final String SCALE_CENTER = "CENTER";
    public static final String PARCEL_KEY = "HOME_OBJ";

    /**
     * Stays 0 until a caller sets it, and while it is 0 every getActual* result is 0.
     */
    public int screenWidth = 0;
    /**
     * Subtracted once from each size and added once before each X and Y, which leaves one margin
     * of gap between adjacent tiles.
     */
    public float margin; // fraction of screen width
    public float outerPadding = 0;

    public TileRelation topTile = null;
    public TileRelation leftTile = null;
    /**
     * Filled with optInt, which gives 0 when the key is missing or not numeric, so after the JSON
     * constructor these are never null.
     */
    public Integer topTileId;
    public Integer leftTileId;
    /**
     * Used as the relation code when the JSON has no "topTileRelation"; the values are the
     * TileRelation constants.
     */
    public Integer topTileRelation = TileRelation.BOTTOM;


    public boolean hasRightTile = false;

    public String imageScaleMode = SCALE_ASPECT_FIT;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int type;
    public int borderColor;
    public int cornerRadius;

    public HomeTileNew() {

    }

    public String getImageScaleMode() {
        return imageScaleMode;
    }

    public void setImageScaleMode(String imageScaleMode) {
        this.imageScaleMode = imageScaleMode;
    }

    /**
     * Each key sits in its own try block, so a missing or mistyped key leaves that field at its
     * default and the later keys still load.
     */
    public HomeTileNew(JSONObject object) {
        JSONObject moduleObject;

        try {
            this.setId(object.getInt("id"));
        } catch (JSONException je) {
        }
        try {
            this.setSectionId(object.getInt("sectionId"));
        } catch (JSONException je) {
        }
        try {
            // org.json's getDouble also accepts numeric strings such as "0.5"; the value is
            // narrowed to float.
            this.setWidth((float) object.getDouble("width"));
        } catch (JSONException je) {
        } catch (NullPointerException ne) {
        }
        try {
            this.setHeight((float) object.getDouble("height"));
        } catch (JSONException je) {
        } catch (NullPointerException ne) {
        }

        try {
            // When "module" is missing or not an object, linkedModule stays null and toJSON later
            // leaves out the "module" key.
            moduleObject = object.getJSONObject("module");
            this.setLinkedModule(new ModuleNew(moduleObject));
        } catch (JSONException je) {
        } catch (NullPointerException ne) {
        }


        leftTileId = object.optInt("leftTile", 0);
        topTileId = object.optInt("topTile", 0);
        if (topTileId != null) try {
            // A missing "topTileRelation" falls back to BOTTOM, which places this tile below its
            // top neighbour.
            topTileRelation = object.optInt("topTileRelation", TileRelation.BOTTOM);
        } catch (NullPointerException npe) {
        }

        try {
            this.setBgColorCode(object.getString("bgColor"));
        } catch (Exception e) {
        }

        try {
            this.setImgURL(object.getString("imageUrl"));
        } catch (JSONException je) {
        }

        try {
            // Stored exactly as given; getScaleType maps any unknown mode to CENTER_CROP.
            this.setImageScaleMode(object.getString("imageScale"));
        } catch (JSONException je) {
        }


    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public double getBgColorAlpha() {
        return bgColorAlpha;
    }

    public void setBgColorAlpha(double bgColorAlpha) {
        this.bgColorAlpha = bgColorAlpha;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public ModuleNew getLinkedModule() {
        return linkedModule;
    }

    public void setLinkedModule(ModuleNew linkedModule) {
        this.linkedModule = linkedModule;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public HomeTileLabel getLabelTop() {
        return labelTop;
    }

    public void setLabelTop(HomeTileLabel labelTop) {
        this.labelTop = labelTop;
    }

    public HomeTileLabel getLabelBottom() {
        return labelBottom;
    }

    public void setLabelBottom(HomeTileLabel labelBottom) {
        this.labelBottom = labelBottom;
    }

    /**
     * Example: width 0.5, screenWidth 1080 and margin 0.02 give 540 − 21.6 = 518.4, which
     * truncates to 518.
     */
    public int getActualWidth() {
        Log.d("WWWWWW width", Float.toString(this.width));
        return (int) (this.width * screenWidth - (screenWidth * this.margin) * 1.0f);
    }

    public int getActualHeight() {
        // Height is also scaled by screen width, so a tile keeps its aspect ratio whatever the
        // screen height. For example, 0.25 at 1080 with margin 0.02 gives 248.
        return (int) (this.height * screenWidth - (screenWidth * this.margin) * 1.0f);
    }

    public int getActualX() {
        // The leftTile chain must end in a tile with no left neighbour for this recursion to stop.
        // Example: a left tile at x 21 with width 518 has maxX 539, so this tile starts at 539 +
        // 21.6, which truncates to 560.
        return (int) (((leftTile != null) ? (leftTile.homeTileNew.getMaxX() + (screenWidth * this.margin)) : (screenWidth * this.margin)));
    }

    public int getActualY() {
        if (topTile == null) {
            // No top Tile relation, return margin
            return (int) (screenWidth * this.margin);
        }
        Log.d("TileRelation", Integer.toString(topTile.relation));
        // BOTTOM puts this tile one margin below the top neighbour's lower edge. TOP aligns it
        // with that neighbour's Y and adds no margin.
        if (topTile.relation == TileRelation.BOTTOM) {
            // Bottom of the top tile relation
            return (int) (topTile.homeTileNew.getMaxY() + (screenWidth * this.margin));
        } else if (topTile.relation == TileRelation.TOP) {
            // Top of the top tile relation
            return topTile.homeTileNew.getActualY();
        }

        // Any other relation code, such as LEFT or RIGHT, puts the tile at y 0 with no margin.
        return 0;
    }

    public int getMaxX() {
        return this.getActualX() + this.getActualWidth();
    }

    public int getMaxY() {
        return this.getActualY() + this.getActualHeight();
    }

    /**
     * Both named modes crop or shrink the image to fit the tile: ASPECT_FIT becomes CENTER_CROP
     * and CENTER becomes CENTER_INSIDE.
     */
    public ImageView.ScaleType getScaleType() {
        switch (this.imageScaleMode) {
            case SCALE_ASPECT_FIT:
                return ImageView.ScaleType.CENTER_CROP;
            case SCALE_CENTER:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER_CROP;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * The stored code has no leading '#', so "FF5722" is parsed as "#FF5722". A null or unparsable
     * code gives 0, which is fully transparent; bgColorAlpha is not applied here.
     */
    public int getBgColor() {
        if (this.bgColorCode != null) {
            try {
                Log.d("WWWWWW", this.bgColorCode);
                return Color.parseColor("#" + bgColorCode);
            } catch (IllegalArgumentException iae) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public String getBgColorCode() {
        return bgColorCode;
    }

    public void setBgColorCode(String bgColorCode) {
        this.bgColorCode = bgColorCode;
    }

    /**
     * Neighbour ids are taken from the resolved relation objects, not from topTileId and
     * leftTileId, so a tile whose relations were never set writes no neighbour keys.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {

            object.put("id", this.getId());
            object.put("sectionId", this.getSectionId());
            object.put("width", this.getWidth());
            object.put("height", this.getHeight());
            object.put("imageUrl", this.getImgURL());
            object.put("bgColor", this.getBgColorCode());
            object.put("imageScale", this.getImageScaleMode());
            if (this.getLinkedModule() != null) {
                object.put("module", this.getLinkedModule().toJSON());
            } else {
                // In org.json, putting null removes the key, so "module" is left out of the output
                // rather than written as null.
                object.put("module", null);
            }

            if (leftTile != null && leftTile.homeTileNew != null) {
                object.put("leftTile", leftTile.homeTileNew.getId());
                object.put("leftTileRelation", leftTile.relation);
            }
            if (topTile != null && topTile.homeTileNew != null) {
                object.put("topTile", topTile.homeTileNew.getId());
                object.put("topTileRelation", topTile.relation);
            }
        } catch (JSONException e) {
            // org.json rejects NaN and infinite numbers. On that error or any other JSONException,
            // the keys written so far are kept and the partial object is still returned.
            e.printStackTrace();
        }

        return object;
    }
}
