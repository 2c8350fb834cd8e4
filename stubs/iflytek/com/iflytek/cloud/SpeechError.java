/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
 * an error code with its description, handed to the listener when speaking ends badly.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    /** The description, with the code appended when asked for. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (code " + errorCode + ")" : description;
    }
}
