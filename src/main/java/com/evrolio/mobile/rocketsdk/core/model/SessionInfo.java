package com.evrolio.mobile.rocketsdk.core.model;

import java.util.Map;

/**
 * What one play call works with: the media slug, the API base URL and the user's auth token.
 */
public class SessionInfo {

    private final Map<String, String> mHeaders;
    private final String mSlug;
    private final String mBaseUrl;
    private final String mAuthToken;
    private final String mSessionId;

    public SessionInfo(Map<String, String> headers, String slug, String baseUrl, String authToken, String sessionId) {
        this.mHeaders = headers;
        this.mSlug = slug;
        this.mBaseUrl = baseUrl;
        this.mAuthToken = authToken;
        this.mSessionId = sessionId;
    }

    public String getSlug() {
        return this.mSlug;
    }

    public String getBaseUrl() {
        return this.mBaseUrl;
    }

    public String getAuthToken() {
        return this.mAuthToken;
    }
}
