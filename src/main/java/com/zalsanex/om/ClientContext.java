/*
 * Holds the creator client, IP address and user agent passed to the constructor, and exposes them
 * read-only because the class has no setters.
 */
package com.zalsanex.om;

public class ClientContext {
    /**
     * This constant is null rather than a name, so any comparison against it needs a null-aware
     * check.
     */
    public static final String WEB_CLIENT = null;
    public static final String TEST_CLIENT = "Test Client";

    private String creatorClient;
    private String ipAddress;
    private String userAgent;

    public ClientContext(String creatorClient, String ipAddress, String userAgent) {
        this.creatorClient = creatorClient;
        this.ipAddress = ipAddress;
        this.userAgent = userAgent;
    }

    /** A null creatorClient stands for the web client. */
    public String getCreatorClient() {
        return creatorClient;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
