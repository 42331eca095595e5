/*
 * Checks that ApiService turns failing HTTP answers into a RocketSdkError with the right code.
 * Each test hands the service an HttpRequester whose Get and Post return ready-made HttpResponse
 * objects, so nothing reaches a network. It then calls the Callable that getPlayInfoTask or
 * postHeartbeat returns and expects call() to throw; fail() catches the case where it returns
 * normally. The three bodies are a JSON object with a message, an empty body and plain text, so
 * the error code must come out right whatever the body holds.
 */
package com.evrolio.mobile.rocketsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;
import com.evrolio.mobile.rocketsdk.core.model.SessionInfo;
import com.evrolio.mobile.rocketsdk.core.web.HttpRequester;
import com.evrolio.mobile.rocketsdk.core.web.HttpResponse;

import org.junit.Test;

import java.util.HashMap;

public class ApiServiceTest {

    @Test
    public void unauthorizedPlayInfoBecomesErrorWithServerMessage() throws Exception {
        HttpRequester requester = new HttpRequester() {
            @Override
            public HttpResponse Get(String url, String token) {
                // The play-info URL is the base URL, then the services/playback/streams path, then
                // the path given to SessionInfo: "/film-x" ends it as ".../streams/film-x".
                assertEquals("http://127.0.0.1/services/playback/streams/film-x", url);
                return new HttpResponse(401, "Unauthorized", "{\"code\":401,\"message\":\"Session expired\"}".getBytes());
            }

            @Override
            public HttpResponse Post(String url, String sessionId, String data) {
                // Play info must go out as a GET; any POST here fails the test.
                throw new AssertionError();
            }
        };
        SessionInfo info = new SessionInfo(new HashMap<>(), "/film-x", "http://127.0.0.1", "tok", null);
        try {
            new ApiService(requester).getPlayInfoTask("http://127.0.0.1", "tok", "play_info", info).call();
            fail();
        } catch (RocketSdkError e) {
            assertEquals(RocketSdkError.API_USER_UNAUTHORIZED, e.getRocketErrorCode());
            // The exception's message is the message field of the JSON body, not the HTTP reason
            // phrase "Unauthorized".
            assertEquals("Session expired", e.getMessage());
        }
    }

    /** A requester that answers each GET with {@code get} and each POST with {@code post}. */
    private static HttpRequester answering(HttpResponse get, HttpResponse post) {
        return new HttpRequester() {
            @Override
            public HttpResponse Get(String url, String token) {
                return get;
            }

            @Override
            public HttpResponse Post(String url, String sessionId, String data) {
                return post;
            }
        };
    }

    @Test
    public void unauthorizedPlayInfoWithAnEmptyBodyIsStillAnSdkError() throws Exception {
        SessionInfo info = new SessionInfo(new HashMap<>(), "/film-x", "http://127.0.0.1", "tok", null);
        try {
            // Only Get is expected, so the POST answer is left null; with an empty body there is
            // nothing to parse, and only the 401 status is left to map to API_USER_UNAUTHORIZED.
            new ApiService(answering(new HttpResponse(401, "Unauthorized", new byte[0]), null)).getPlayInfoTask("http://127.0.0.1", "tok", "play_info", info).call();
            fail();
        } catch (RocketSdkError e) {
            assertEquals(RocketSdkError.API_USER_UNAUTHORIZED, e.getRocketErrorCode());
        }
    }

    @Test
    public void heartbeatTooManyStreamsWithAPlainTextBodyIsAnSdkError() throws Exception {
        try {
            // The heartbeat goes out as a POST, so only its answer is set. A 451 must map to
            // HEARTBEAT_TOO_MANY_STREAMS even though "Too many streams" is not JSON.
            new ApiService(answering(null, new HttpResponse(451, "Unavailable", "Too many streams".getBytes()))).postHeartbeat("http://127.0.0.1", "tok").call();
            fail();
        } catch (RocketSdkError e) {
            assertEquals(RocketSdkError.HEARTBEAT_TOO_MANY_STREAMS, e.getRocketErrorCode());
        }
    }
}
