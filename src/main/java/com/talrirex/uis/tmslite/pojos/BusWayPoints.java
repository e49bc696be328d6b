package com.talrirex.uis.tmslite.pojos;

/**
 * One GPS point of a bus; utc is in epoch seconds, speed in km/hr and heading in degrees.
 */
public class BusWayPoints {
    public String lati, longi, utc, speed, heading, status;
}
