/*
 * Performs HTTP GET and POST calls with HttpURLConnection and returns each result as an
 * HttpResponse holding status code, reason message and full body. Both verbs send JSON headers and
 * then share MakeRequest, which reads either the error body or the normal body. Connection
 * failures become RocketSdkError: a bad URL gives API_URL_MALFORMED, a host that cannot be
 * resolved gives InternetConnectivityError, and other I/O errors give SERVER_CONNECTION_ERROR.
 * Post also maps ProtocolException to API_PROTOCOL_ERROR.
 */
package com.evrolio.mobile.rocketsdk.service;

import android.content.Context;

import com.evrolio.mobile.rocketsdk.core.error.InternetConnectivityError;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkErrorCodes;
import com.evrolio.mobile.rocketsdk.core.web.HttpRequester;
import com.evrolio.mobile.rocketsdk.core.web.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class ApiRequester implements HttpRequester {

    public ApiRequester(Context context) {
    }

    /**
     * getResponseCode sends the request, and no status is rejected here, so 4xx and 5xx responses
     * come back as ordinary HttpResponse values for callers to check.
     */
    private HttpResponse MakeRequest(HttpURLConnection conn) throws IOException {
        int resCode = conn.getResponseCode();
        String resMessage = conn.getResponseMessage();

        // The error body takes precedence; fall back to the regular body
        InputStream inputStream = conn.getErrorStream();

        // When the status is an error but there is no error body, getInputStream throws an
        // IOException, which the calling Get or Post converts to a RocketSdkError.
        if (inputStream == null) {
            inputStream = conn.getInputStream();
        }

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Copies the whole body into memory in reads of up to 1024 bytes; a 2500-byte body takes
        // at least three reads before read returns -1.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return new HttpResponse(resCode, resMessage, result.toByteArray());
    }

    @Override
    public HttpResponse Get(String urlToRead, String token) throws RocketSdkError {
        HttpURLConnection conn;
        try {
            URL url = new URL(urlToRead);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            // GET is the default method; the caller's token travels in the X-AUTH-TOKEN header.
            conn.setRequestProperty("X-AUTH-TOKEN", token);

            return MakeRequest(conn);

        } catch (MalformedURLException e) {

            throw new RocketSdkError(RocketSdkErrorCodes.API_URL_MALFORMED, e.getMessage(), e);
        } catch (IOException e) {

            // DNS failure is recognised only by this message text; timeouts, refused connections
            // and other I/O errors fall through to SERVER_CONNECTION_ERROR.
            if (e.getMessage().contains("Unable to resolve host")) {
                throw new InternetConnectivityError(e.getMessage(), e);
            }

            throw new RocketSdkError(RocketSdkErrorCodes.SERVER_CONNECTION_ERROR, e.getMessage(), e);
        }
    }

    @Override
    public HttpResponse Post(String urlToRead, String sessionId, String data) throws RocketSdkError {
        HttpURLConnection conn;
        try {
            URL url = new URL(urlToRead);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            // Unlike Get, the second argument is sent as the x-play-session header, not
            // X-AUTH-TOKEN.
            conn.setRequestProperty("x-play-session", sessionId);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            // getBytes uses the platform default charset; the stream is closed before MakeRequest
            // reads the response.
            conn.getOutputStream().write(data.getBytes());
            conn.getOutputStream().close();
            return MakeRequest(conn);

        } catch (ProtocolException e) {
            throw new RocketSdkError(RocketSdkErrorCodes.API_PROTOCOL_ERROR, e.getMessage(), e);

        } catch (MalformedURLException e) {

            throw new RocketSdkError(RocketSdkErrorCodes.API_URL_MALFORMED, e.getMessage(), e);
        } catch (IOException e) {

            if (e.getMessage().contains("Unable to resolve host")) {
                throw new InternetConnectivityError(e.getMessage(), e);
            }

            throw new RocketSdkError(RocketSdkErrorCodes.SERVER_CONNECTION_ERROR, e.getMessage(), e);
        }
    }
}
