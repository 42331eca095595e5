/*
 * Builds Callables for the playback, heartbeat and telemetry endpoints, ready for
 * ApiExecutorService to run. Each method wraps an anonymous ApiTask whose completeInBackground
 * calls the shared HttpRequester and turns the HttpResponse into a result or a RocketSdkError.
 * getApiTaskCallable then binds any input the task needs. Failed playback and heartbeat calls are
 * mapped from the HTTP status to RocketSdkErrorCodes, while telemetry only reports success as a
 * boolean.
 */
package com.evrolio.mobile.rocketsdk.service;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkErrorCodes;
import com.evrolio.mobile.rocketsdk.core.model.ApiErrorResponse;
import com.evrolio.mobile.rocketsdk.core.model.PlayStreams;
import com.evrolio.mobile.rocketsdk.core.model.SessionInfo;
import com.evrolio.mobile.rocketsdk.core.model.TelemetryInfo;
import com.evrolio.mobile.rocketsdk.core.web.HttpRequester;
import com.evrolio.mobile.rocketsdk.core.web.HttpResponse;
import com.evrolio.mobile.rocketsdk.service.tasks.ApiTask;
import com.evrolio.mobile.rocketsdk.service.tasks.ApiTaskResponce;

import java.io.Serializable;
import java.util.concurrent.Callable;

public class ApiService {

    /**
     * Shared by every task this instance creates; tasks run concurrently may use it at the same
     * time.
     */
    private final HttpRequester mRequester;



    public ApiService(HttpRequester requester) {


        this.mRequester = requester;
    }

    public Callable<ApiTaskResponce<? extends Serializable>> getPlayInfoTask(String apiUrl, String sessionId, String key, SessionInfo sessionInfo) {

        ApiTask<SessionInfo, Integer, PlayStreams> task = new ApiTask<SessionInfo, Integer, PlayStreams>(key) {

            @Override
            protected PlayStreams completeInBackground(SessionInfo... session) throws RocketSdkError {


                // Only the first argument is read; it is the SessionInfo passed to
                // getApiTaskCallable below.
                SessionInfo info = session[0];

                // The slug is appended right after "streams" with no separator, so a slug "/abc"
                // gives a path ending in "streams/abc"; any slash must come from the slug itself.
                String sanitisedUrl = apiUrl + "/services/playback/streams" + info.getSlug();


                // sessionId is sent by Get as the X-AUTH-TOKEN header.
                HttpResponse response = mRequester.Get(sanitisedUrl, sessionId);


                Gson gson = new Gson();
                if (!response.isSuccess()) {

                    int code = response.getStatusCode();

                    ApiErrorResponse error;
                    try {
                        // Gson returns null for empty input and throws JsonSyntaxException for
                        // malformed JSON; both cases fall back to an ApiErrorResponse built from
                        // the status and raw body.
                        error = gson.fromJson(response.getData(), ApiErrorResponse.class);
                    } catch (JsonSyntaxException e) {

                        error = new ApiErrorResponse(code, response.getData());
                    }
                    if (error == null) {
                        error = new ApiErrorResponse(code, response.getData());
                    }

                    // 401 and 403 get their own codes, other 4xx become API_HTTP_CODE_4XX_ERROR,
                    // and everything else stays unknown; for example 404 maps to the 4xx code
                    // while 503 stays API_HTTP_CODE_UNKNOWN.
                    int rocketErrorCode = RocketSdkErrorCodes.API_HTTP_CODE_UNKNOWN;
                    switch (code) {
                        case 401:
                            rocketErrorCode = RocketSdkErrorCodes.API_USER_UNAUTHORIZED;
                            break;
                        case 403:
                            rocketErrorCode = RocketSdkErrorCodes.API_USER_FORBIDDEN;
                            break;
                        default:
                            if (code >= 400 && code < 500) {
                                rocketErrorCode = RocketSdkErrorCodes.API_HTTP_CODE_4XX_ERROR;
                            }
                            break;
                    }


                    // The message comes from the parsed error body; the status and HTTP reason are
                    // kept in the cause for diagnostics.
                    throw new RocketSdkError(rocketErrorCode, error.getMessage(),
                            new Exception(String.format("Error code: %d Message: %s", code, response.getMessage())));
                }


                // A successful body is parsed straight into PlayStreams, and a JsonSyntaxException
                // here is not caught by this method.
                return gson.fromJson(response.getData(), PlayStreams.class);
            }
        };

        return task.getApiTaskCallable(sessionInfo);

    }

    public Callable<ApiTaskResponce<? extends Serializable>> requestSession(String apiUrl, String apiKey) {

        return null;
    }

    public Callable<ApiTaskResponce<? extends Serializable>> postHeartbeat(String apiUrl, String sessionId) {

        ApiTask<Void, Integer, Boolean> task = new ApiTask<Void, Integer, Boolean>("postHeartbeat") {

            @Override
            protected Boolean completeInBackground(Void... params) throws RocketSdkError {

                String sanitisedUrl = apiUrl + "/services/license/heartbeat";

                // The heartbeat posts an empty body, with sessionId sent as the x-play-session
                // header.
                HttpResponse response = mRequester.Post(sanitisedUrl, sessionId, "");

                Gson gson = new Gson();
                if (!response.isSuccess()) {

                    // A body that is not valid JSON, or is empty, falls back to an ApiErrorResponse
                    // built from the raw body and the status code.
                    ApiErrorResponse error;
                    try {
                        error = gson.fromJson(response.getData(), ApiErrorResponse.class);
                    } catch (JsonSyntaxException e) {
                        error = null;
                    }
                    if (error == null) {
                        error = new ApiErrorResponse(response.getStatusCode(), response.getData());
                    }
                    int rocketErrorCode;
                    // Only these status codes are reported as errors
                    switch (response.getStatusCode()) {
                        case 401:
                            rocketErrorCode = RocketSdkErrorCodes.API_USER_UNAUTHORIZED;
                            break;
                        case 403:
                            rocketErrorCode = RocketSdkErrorCodes.API_USER_FORBIDDEN;
                            break;
                        // 451 is read as the server refusing another concurrent stream and maps to
                        // HEARTBEAT_TOO_MANY_STREAMS.
                        case 451:
                            rocketErrorCode = RocketSdkErrorCodes.HEARTBEAT_TOO_MANY_STREAMS;
                            break;
                        default:

                            // Every other failing status, for example 404 or 500, counts as a
                            // successful heartbeat and yields true.
                            return true;
                    }

                    throw new RocketSdkError(rocketErrorCode, error.getMessage(),
                            new Exception(String.format("Error code: %d Message: %s",
                                    response.getStatusCode(), response.getMessage())));
                }

                return true;
            }
        };

        // No argument is bound, so completeInBackground receives an empty params array, which it
        // does not read.
        return task.getApiTaskCallable();


    }

    public Callable<ApiTaskResponce<? extends Serializable>> postTelemetry(String apiUrl, String sessionId, TelemetryInfo telemetryInfo) {

        ApiTask<TelemetryInfo, Integer, Boolean> task = new ApiTask<TelemetryInfo, Integer, Boolean>("postTelemerty") {

            @Override
            protected Boolean completeInBackground(TelemetryInfo... params) throws RocketSdkError {

                TelemetryInfo info = params[0];
                String sanitisedUrl = String.format("%s/services/telemetry/v1/playback", apiUrl);

                Gson gson = new Gson();
                // The TelemetryInfo fields are serialized by Gson as the JSON request body.
                String data = gson.toJson(info);
                HttpResponse response = mRequester.Post(sanitisedUrl, sessionId, data);

                // A failing HTTP status only yields false, with no error thrown; connection
                // failures from Post still propagate as RocketSdkError.
                return response.isSuccess();
            }
        };

        return task.getApiTaskCallable(telemetryInfo);
    }
}
