package com.talrirex.uis.home;

import org.parceler.Parcel;

/**
 * A text label over a home tile.
 */
@Parcel(Parcel.Serialization.FIELD)
public class HomeTileLabel {
    public String text;
}
