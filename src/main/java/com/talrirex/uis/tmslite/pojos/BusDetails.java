package com.talrirex.uis.tmslite.pojos;

/**
 * A bus of the school; last_updated is "yyyy-MM-dd'T'HH:mm:ssZ".
 */
public class BusDetails {
    public String imei, code, reg_no, driver_name, driver_mobile_no, status, last_updated;
}
