/*
 * Declares blocking GET and POST calls that return an HttpResponse and report connectivity
 * failures separately from other SDK errors.
 */
package com.evrolio.mobile.rocketsdk.core.web;

import com.evrolio.mobile.rocketsdk.core.error.InternetConnectivityError;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;

public interface HttpRequester {

    HttpResponse Get(String url, String token) throws InternetConnectivityError, RocketSdkError;

    HttpResponse Post(String url, String sessionId, String data) throws InternetConnectivityError, RocketSdkError;

}
