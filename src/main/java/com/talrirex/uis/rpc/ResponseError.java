/*
 * Carries an error's title and summary for display and a numeric type: the JSON-RPC error code, a
 * subclass's nonzero response type, or 0 when none is set.
 */
package com.talrirex.uis.rpc;

/**
 * An error reply, or a failure to reach the server, as shown to the user.
 */
public class ResponseError {
    private int errorType;
    private String errorTitle;
    private String errorSummary;

    /**
     * Leaves title and summary null and the type 0; LoginRequest uses it for a reply without a
     * result.
     */
    public ResponseError() {
    }

    public ResponseError(String errorTitle, String errorSummary) {
        this.errorTitle = errorTitle;
        this.errorSummary = errorSummary;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getErrorSummary() {
        return errorSummary;
    }

    public void setErrorSummary(String errorSummary) {
        this.errorSummary = errorSummary;
    }
}
