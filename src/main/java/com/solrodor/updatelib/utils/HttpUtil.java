/*
 * Holds the HTTP helpers of the update library's downloads: a Range header for resuming, opening a
 * connection and mapping its status to exceptions, and finding the reply's charset and file name.
 * createHttpConn returns a live connection only for a 2xx status. Any other status is disconnected
 * and thrown as an exception chosen by status class, and an I/O failure yields null, so callers
 * must handle both cases. The file-name helpers URL-decode what they find and keep the raw text
 * when decoding fails.
 */
package com.solrodor.updatelib.utils;

import com.solrodor.updatelib.exception.HttpNetAuthException;
import com.solrodor.updatelib.exception.HttpRedirectException;
import com.solrodor.updatelib.exception.HttpRequestException;
import com.solrodor.updatelib.exception.HttpServerException;
import com.solrodor.updatelib.exception.HttpTempResponseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtil {
    private static final int TIMEOUT_MILLIS = 10000;
    private static final String DEFAULT_ENCODING = "utf-8";
    /**
     * Takes the value after charset= up to a quote, semicolon or space, in any letter case. For
     * example, text/html; Charset="GBK" gives GBK.
     */
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);

    /**
     * The request headers of a download that starts at byte pos.
     */
    public static Map<String, String> createDownloadHeadParameter(long pos) {
        Map<String, String> headers = new HashMap<>();
        // This is an open-ended range: pos 1024 sends "bytes=1024-", asking for everything from
        // byte 1024 to the end.
        headers.put("Range", "bytes=" + pos + "-");
        return headers;
    }

    /**
     * Opens the connection and returns it when the status is 2xx; null when the server can't be
     * reached.
     */
    public static HttpURLConnection createHttpConn(String url, Map<String, String> headers, String method)
            throws HttpNetAuthException, HttpTempResponseException, HttpServerException, HttpRequestException,
            HttpRedirectException {
        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode is what sends the request, so the method and headers must be set
            // before it.
            code = conn.getResponseCode();
        } catch (IOException e) {
            // Failures to connect, timeouts and other I/O errors come back as null rather than an
            // exception.
            return null;
        }
        if (code >= 200 && code < 300) {
            return conn;
        }
        conn.disconnect();
        String status = "http status " + code + " for " + url;
        // The checks run from the widest class down: 5xx first, then 401 and 407 ahead of the
        // other 4xx codes, then 3xx. Any status left over, such as 1xx, becomes
        // HttpTempResponseException.
        if (code >= 500) {
            throw new HttpServerException(status);
        } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
            throw new HttpNetAuthException(status);
        } else if (code >= 400) {
            throw new HttpRequestException(status);
        } else if (code >= 300) {
            throw new HttpRedirectException(status);
        }
        throw new HttpTempResponseException(status);
    }

    /**
     * The charset of the reply's Content-Type, utf-8 when it names none.
     */
    public static String getEncoding(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            Matcher m = CHARSET.matcher(type);
            if (m.find()) {
                return m.group(1);
            }
        }
        return DEFAULT_ENCODING;
    }

    /**
     * The file name of the Content-Disposition header, URL-decoded; null when there is none.
     */
    public static String getFileNameByDisposition(HttpURLConnection conn, String encoding) {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return null;
        }
        Matcher m = FILENAME.matcher(disposition);
        // For example, attachment; filename="app%201.apk" gives "app 1.apk"; a Content-Disposition
        // header with no filename gives null.
        return m.find() ? decode(m.group(1).trim(), encoding) : null;
    }

    /**
     * The last segment of a URL path, without its query, URL-decoded.
     */
    public static String getFileNameByUrl(String path, String encoding) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return decode(path.substring(path.lastIndexOf('/') + 1), encoding);
    }

    private static String decode(String text, String encoding) {
        try {
            return URLDecoder.decode(text, encoding);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // An unknown encoding or a malformed % escape leaves the text as it was.
            return text;
        }
    }
}
