package com.talrirex.uis.home.modal;

import com.talrirex.uis.home.HomeTileNew;
import com.talrirex.uis.home.TileRelation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home screen's tiles, linked to their left and top neighbours by id.
 */
public class HomeLayout {
    private final ArrayList<HomeTileNew> tiles = new ArrayList<>();

    public HomeLayout(JSONArray array, int screenWidth, float margin) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) continue;
            HomeTileNew tile = new HomeTileNew(object);
            tile.screenWidth = screenWidth;
            tile.setMargin(margin);
            tiles.add(tile);
        }
        for (HomeTileNew tile : tiles) {
            HomeTileNew left = tileById(tile.leftTileId);
            HomeTileNew top = tileById(tile.topTileId);
            if (left != null) tile.leftTile = new TileRelation(left);
            if (top != null) tile.topTile = new TileRelation(top, tile.topTileRelation);
        }
    }

    private HomeTileNew tileById(Integer id) {
        for (HomeTileNew tile : tiles) {
            if (id != null && id != 0 && id.equals(tile.getId())) return tile;
        }
        return null;
    }

    public ArrayList<HomeTileNew> getTiles() {
        return tiles;
    }
}
