/* Stand-in for the Audience Network SDK's AdError (stubs/): the code and message a failed load reports. */
package com.facebook.ads;

public class AdError {

    /** Code of a load that got no ad: here, a load without a bid payload. */
    public static final int NO_FILL = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
