/*
 * Non-fatal error wrapper: subclasses supply the RocketSdkError, and both public accessors call
 * retrieveThrowable afresh each time.
 */
package com.evrolio.mobile.rocketsdk.core.error;

public abstract class RocketPlayErrorBase implements RocketSdkErrorCodes {

    protected abstract RocketSdkError retrieveThrowable();

    public RocketSdkError getThrowable() {
        return retrieveThrowable();
    }

    public boolean hasThrowable() {
        return retrieveThrowable() != null;
    }
}
