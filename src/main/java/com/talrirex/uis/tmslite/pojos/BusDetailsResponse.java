/*
 * Gson target for getBusList: a status string, the bus list and error details.
 */
package com.talrirex.uis.tmslite.pojos;

import java.util.List;

public class BusDetailsResponse {
    public String status;
    public List<BusDetails> result;
    public ErrorDetails error;
}
