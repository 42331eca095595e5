package com.xk72.web;

import com.xk72.lang.HtmlUtils;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HTTPUtils {

    public static String getRequestFile(HttpServletRequest request) {
        StringBuilder buffer = new StringBuilder();

        // Uses the URI as requested, so after a forward this is the target's URI, not the original
        // one.
        buffer.append(request.getRequestURI()).append(
                request.getQueryString() != null ? "?" + request.getQueryString()
                        : "");

        return buffer.toString();
    }

    public static String getRequestPath(HttpServletRequest request) {
        StringBuilder buffer = new StringBuilder();
        // After a RequestDispatcher forward this attribute holds the URI the client actually
        // requested.
        Object attribute = request.getAttribute("javax.servlet.forward.request_uri");
        if (attribute != null)
            buffer.append(attribute.toString());
        else
            buffer.append(request.getRequestURI());
        if (request.getQueryString() != null)
            buffer.append("?").append(request.getQueryString());
        return buffer.toString();
    }

    public static String getRequestURL(HttpServletRequest request) {
        return getServerName(request) + getRequestPath(request);
    }

    public static String getServerName(ServletRequest request) {
        int port = com.xk72.lang.URLUtils.defaultPort(request.getScheme());
        // the port is only included when it differs from the scheme's default
        return request.getScheme() + "://"
                + request.getServerName()
                + (request.getServerPort() != port ? ":" + request.getServerPort()
                        : "");
    }

    public static String getServerNameAndContextPath(ServletRequest request) {
        return getServerName(request)
                + (request instanceof HttpServletRequest ? ((HttpServletRequest) request)
                        .getContextPath()
                        : "");
    }

    /**
     * @see com.xk72.lang.URLUtils#defaultPort(String)
     */
    @Deprecated
    public static int defaultPort(String scheme) {
        return com.xk72.lang.URLUtils.defaultPort(scheme);
    }

    /**
     * Sets the Content-Disposition header, "attachment" with a filename of the
     * specified fileName. For MSIE 7.0 user agents the filename is URL-encoded.
     */
    public static void setContentDispositionAttachment(String fileName,
            HttpServletRequest request, HttpServletResponse response) {
        String disposition = "attachment; filename=\"";
        String userAgent = request.getHeader("User-Agent");
        // Only MSIE 7.0 gets the URL-encoded name; every other agent gets fileName as is, with
        // nothing escaped.
        if (userAgent != null && userAgent.indexOf("MSIE 7.0") != -1) {
            disposition += HtmlUtils.urlencodePath(fileName);
        } else {
            disposition += fileName;
        }
        disposition += "\"";
        response.setHeader("Content-Disposition", disposition);
    }

    /**
     * Get the queryString from a URL. Return null if no querystring found.
     */
    public static String queryString(String url) {
        // Splits at the last '?'; the returned query string includes the leading '?'.
        int ndx = url.lastIndexOf('?');
        if (ndx != -1)
            return url.substring(ndx);
        return null;
    }

    /**
     * Returns the specified url without a query string on it; ie returns only
     * the portion of the URL preceding the question mark.
     */
    public static String withoutQueryString(String url) {
        int ndx = url.lastIndexOf('?');
        if (ndx != -1)
            return url.substring(0, ndx);
        return url;
    }

    /**
     * A collection of headers to mark pages that must not be cached.
     * <ul>
     * <li>Set Expires header to 0</li>
     * <li>For secure requests set Cache-Control to private, otherwise set
     * Pragma and Cache-Control to no-cache</li>
     * </ul>
     */
    public static void noCaching(HttpServletRequest request,
            HttpServletResponse httpResponse) {
        // Expires 0 gives a date already passed, so caches treat the response as stale at once.
        httpResponse.setIntHeader("Expires", 0);
        if (request.isSecure()) {
            // Headers are added rather than set, so any earlier Cache-Control values stay.
            httpResponse.addHeader("Cache-Control", "private");
        } else {
            httpResponse.addHeader("Pragma", "no-cache");
            httpResponse.addHeader("Cache-Control", "no-cache");
        }
    }

    public static Cookie findCookie(String cookieName, HttpServletRequest request) {
        Cookie cookies[] = request.getCookies();
        if (cookies == null)
            return null;
        for (int i = 0; i < cookies.length; i++) {
            // Returns the first cookie with that name; others with the same name are ignored.
            if (cookies[i].getName().equals(cookieName))
                return cookies[i];
        }
        return null;
    }

    public static void sendRedirect(String url, boolean permanent,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        if (permanent) {
            // The permanent branch builds the Location by hand, so relative URLs are made absolute
            // here, leaving out the port 80 or 443 that matches the scheme.
            if (!com.xk72.lang.URLUtils.isAbsoluteURL(url)) {
                if (url.startsWith("/")) {
                    String scheme = request.getScheme();
                    int port = request.getServerPort();
                    url = scheme + "://" + request.getServerName()
                            + ((scheme.equals("http") && port == 80)
                                    || (scheme.equals("https") && port == 443) ? ""
                                    : ":" + port) + url;
                } else {
                    // resolve relative to the directory of the current servlet path
                    String path = request.getContextPath() + request.getServletPath();
                    String pathInfo = request.getPathInfo();
                    path += pathInfo == null ? "" : pathInfo;
                    // Keeps everything up to and including the last '/': "/app/page" becomes
                    // "/app/" before url is appended.
                    path = path.substring(0, path.lastIndexOf('/') + 1);
                    url = path + url;
                }
            }
            response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
            response.setHeader("Location", response.encodeRedirectURL(url));
        } else {
            // Temporary redirects leave resolving and the status code to the container.
            response.sendRedirect(response.encodeRedirectURL(url));
        }
    }
}
