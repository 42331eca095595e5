/*
 * Holds a finished HTTP response: status code, message and raw body bytes, with text and success
 * helpers.
 */
package com.evrolio.mobile.rocketsdk.core.web;

public class HttpResponse {

    private byte[] data;
    private String message;
    private int statusCode;

    public HttpResponse(int statusCode, String message, byte[] data) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
    }

    public byte[] getByteArray() {
        return this.data;
    }

    public String getData() {
        // The bytes are decoded with the platform default charset.
        return new String(this.data);
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean isSuccess() {
        // Only the 2xx range counts as success: 204 passes, 199 and 300 fail.
        return this.statusCode >= 200 && this.statusCode < 300;
    }
}
