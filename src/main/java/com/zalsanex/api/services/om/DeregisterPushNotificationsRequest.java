package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

/**
 * Stops push notifications to the device registered under deviceId.
 */
public class DeregisterPushNotificationsRequest implements APIConstants {

    /**
     * This is the only field sent. The device is named by the same id it was registered under.
     */
    private String deviceId;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
