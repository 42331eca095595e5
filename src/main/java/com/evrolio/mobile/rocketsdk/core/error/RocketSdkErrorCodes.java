/*
 * Numeric SDK error codes, grouped by leading digit: 1xxx connectivity, 2xxx API, 3xxx DRM and
 * heartbeat, 4xxx playback and 9xxx catch-all. In the 4xxx range, the codes named fatal are 4000
 * to 4400 and 4999, while 4500 is the non-fatal code used for load errors. Implementers inherit
 * the constants and must provide getRocketErrorCode, the value that InternalErrorHandler switches
 * on for API errors.
 */
package com.evrolio.mobile.rocketsdk.core.error;

public interface RocketSdkErrorCodes {

    int UNKNOWN_ERROR = 9999;
    int HELLSCAPE_ERROR = 9900;

    int INTERNET_CONNECTION_ERROR = 1000;
    int SERVER_CONNECTION_ERROR = 1100;

    int API_URL_MALFORMED = 2000;
    int API_USER_UNAUTHORIZED = 2500;
    int API_USER_FORBIDDEN = 2510;
    int API_PROTOCOL_ERROR = 2600;
    int API_DATA_NULL = 2700;
    int API_THREAD_INTERRUPTED = 2800;
    int API_HTTP_CODE_4XX_ERROR = 2900;
    int API_HTTP_CODE_UNKNOWN = 2980;
    int API_UNKNOWN_ERROR = 2999;

    int DRM_HTTP_ERROR = 3200;
    int DRM_STATE_ERROR = 3900;
    int DRM_UNKNOWN_ERROR = 3999;

    int HEARTBEAT_TOO_MANY_STREAMS = 3510;

    int FATAL_PLAYBACK_ERROR = 4000;
    int FATAL_PLAYBACK_ERROR_SLUG = 4001;
    int FATAL_PLAYBACK_ERROR_TOKEN = 4002;
    int FATAL_PLAYBACK_ERROR_CONNECTION = 4100;
    int FATAL_PLAYBACK_ERROR_HTTP = 4200;
    int FATAL_PLAYBACK_ERROR_DRM = 4300;
    int FATAL_PLAYBACK_ERROR_IO = 4400;
    int FATAL_PLAYBACK_ERROR_UNKNOWN = 4999;

    int NON_FATAL_PLAYBACK_ERROR = 4500;

    int getRocketErrorCode();
}
