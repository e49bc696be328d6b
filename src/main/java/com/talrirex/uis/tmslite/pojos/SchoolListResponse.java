/*
 * Declares no fields, so Gson reading a reply into it keeps nothing.
 */
package com.talrirex.uis.tmslite.pojos;

public class SchoolListResponse {
}
