/*
 * RocketSdkError fixed to INTERNET_CONNECTION_ERROR, wrapping the IOException behind a
 * connectivity failure.
 */
package com.evrolio.mobile.rocketsdk.core.error;

import java.io.IOException;

public class InternetConnectivityError extends RocketSdkError {

    public InternetConnectivityError(String message, IOException e) {
        super(INTERNET_CONNECTION_ERROR, message, e);
    }
}
