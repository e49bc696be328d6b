package com.talrirex.uis.home;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A home tile on screen: a RelativeLayout in the tile's colour that knows its tile.
 */
public abstract class AbstractTileView extends RelativeLayout {
    protected final HomeTileNew tile;
    protected final int screenWidth;

    public AbstractTileView(Context context, HomeTileNew tile, int screenWidth) {
        super(context);
        this.tile = tile;
        this.screenWidth = screenWidth;
        setBackgroundColor(tile.getBgColor());
    }

    public HomeTileNew getTile() {
        return tile;
    }
}
