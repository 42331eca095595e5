package com.evrolio.mobile.rocketsdk.core.model;

/**
 * The error body of a failed API call, read by Gson: {"code": 401, "message": "..."}.
 */
public class ApiErrorResponse {

    private int code;
    private String message;

    public ApiErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
