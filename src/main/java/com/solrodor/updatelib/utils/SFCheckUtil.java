/*
 * Posts an update-check form and reports the outcome to an ICheck. The params are form-encoded in
 * the given charset and sent as a fixed-length POST body. A 200 reply's body, decoded in the same
 * charset, goes to onFinish. Any other status, or an I/O error including an unknown charset name,
 * goes to onError. The connection is disconnected in every case once it has been opened.
 */
package com.solrodor.updatelib.utils;

import com.solrodor.updatelib.download.ICheck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the update check to the server. Blocks, so it is called off the UI thread.
 */
public class SFCheckUtil {
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * POSTs params form-encoded in charset; a 200 reply's body goes to onFinish, any other status
     * or an I/O error to onError.
     */
    public static void checkVersion(String url, Map<String, String> params, String charset, ICheck check) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset));
            }
            byte[] body = form.toString().getBytes(charset);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            // The length is counted in encoded bytes, not characters, so multi-byte text still
            // matches the Content-Length that is sent.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The body of a non-200 reply is not read; only the status reaches the callback.
                check.onError("http status " + code);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                reply.write(buffer, 0, length);
            }
            in.close();
            // The reply is decoded with the request's charset; the reply's own Content-Type
            // charset is not consulted.
            check.onFinish(reply.toString(charset));
        } catch (IOException e) {
            check.onError(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
