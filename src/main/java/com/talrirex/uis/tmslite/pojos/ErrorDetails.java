/*
 * The error title and message that Gson reads from a transport reply's error object.
 */
package com.talrirex.uis.tmslite.pojos;

public class ErrorDetails {
    public String errorTitle, errorMessage;
}
