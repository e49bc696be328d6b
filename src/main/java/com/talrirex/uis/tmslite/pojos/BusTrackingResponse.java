/*
 * Gson target for getBusTracking: a status string, the way points and error details.
 */
package com.talrirex.uis.tmslite.pojos;

import java.util.List;

public class BusTrackingResponse {
    public String status;
    public List<BusWayPoints> result;
    public ErrorDetails error;
}
