/*
 * Holds three nullable Strings: a device id, a device name and a token. Each is stored and
 * returned unchanged, and nothing here checks that any is present.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

/**
 * Registers a device for push notifications with its registration token.
 */
public class RegisterPushNotificationsRequest implements APIConstants {

    /**
     * Matches the deviceId field of DeregisterPushNotificationsRequest, which names the device
     * whose notifications are stopped.
     */
    private String deviceId;
    private String deviceName;
    private String token;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
