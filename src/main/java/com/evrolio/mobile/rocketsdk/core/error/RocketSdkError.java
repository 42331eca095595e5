/*
 * Checked exception carrying a message, cause and numeric code from RocketSdkErrorCodes, set once
 * in the constructor and returned by getRocketErrorCode.
 */
package com.evrolio.mobile.rocketsdk.core.error;

import java.io.Serializable;

public class RocketSdkError extends Exception implements Serializable, RocketSdkErrorCodes {

    private int mCode;

    public RocketSdkError(int code, String message, Exception e) {
        super(message, e);
        this.mCode = code;
    }

    @Override
    public int getRocketErrorCode() {
        return this.mCode;
    }

}
