/*
 * A school's id, name and coordinates, all held as the strings Gson reads.
 */
package com.talrirex.uis.tmslite.pojos;

public class SchoolDetails {
    public String latitude, longitude, id, name;
}
