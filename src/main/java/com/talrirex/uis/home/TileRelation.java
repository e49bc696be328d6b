/*
 * Pairs a neighbouring tile with a code for how this tile sits against it. HomeTileNew.getActualY
 * reads the code and toJSON writes it; when no relation is given it defaults to LEFT.
 */
package com.talrirex.uis.home;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class TileRelation {

    public static int LEFT = 1;
    public static int BOTTOM = 2;
    public static int TOP = 3;
    public static int RIGHT = 4;
    public HomeTileNew homeTileNew;
    public int relation = LEFT;

    public TileRelation (){

    }
    public TileRelation(HomeTileNew homeTileNew) {
        this.homeTileNew = homeTileNew;
    }

    public TileRelation(HomeTileNew homeTileNew, int relation) {
        this.homeTileNew = homeTileNew;
        this.relation = relation;
    }
}
