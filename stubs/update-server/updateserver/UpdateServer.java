/*
 * Stand-in for the maker's update server, which can't be had: a small HTTP server on this machine
 * that answers the update library's check and serves the apk of the release it is given.
 */
package updateserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrodor.updatelib.utils.AESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * POST /update/check takes the form fields appkey, appsecret (wrong ones: 403) and data, the
 * AES-encrypted JSON of the app's versionCode and osVersion, and answers the AES-encrypted
 * {"body":{curVersion, explain, isUpdate, md5, url}}: isUpdate 0 no update, 1 optional, 2 forced
 * (the app's version is below the release's skip limit), 3 the device's OS is below the release's
 * lowest one. GET /apk serves the apk with Content-Length, and from an offset for a Range header
 * "bytes=N-" (206).
 */
public class UpdateServer {
    private final HttpServer server;
    private final String appKey;
    private final String appSecret;

    private int versionCode;
    private String versionName;
    private String explain;
    private int skipLimit;
    private int lowestOsVersion;
    private volatile byte[] apk = new byte[0];

    private final AtomicInteger checks = new AtomicInteger();
    private final AtomicInteger apkRequests = new AtomicInteger();
    private volatile String lastRange;

    private volatile long holdAt = -1;
    private CountDownLatch held = new CountDownLatch(1);
    private CountDownLatch released = new CountDownLatch(1);

    /**
     * Listens on this machine's loopback address; port 0 takes a free one.
     */
    public UpdateServer(int port, String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update/check", this::check);
        server.createContext("/apk", this::serveApk);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "update-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * The release served: an app below skipLimit must update, an OS below lowestOsVersion can't.
     */
    public void release(int versionCode, String versionName, String explain, int skipLimit, int lowestOsVersion) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.explain = explain;
        this.skipLimit = skipLimit;
        this.lowestOsVersion = lowestOsVersion;
    }

    public void apk(byte[] bytes) {
        apk = bytes.clone();
    }

    public String checkUrl() {
        return base() + "/update/check";
    }

    public String hostPort() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public int checks() {
        return checks.get();
    }

    public int apkRequests() {
        return apkRequests.get();
    }

    /**
     * The Range header of the last apk request, null when it had none.
     */
    public String lastRange() {
        return lastRange;
    }

    /**
     * Makes the next apk reply stop after the byte at offset until releaseHold.
     */
    public void holdAt(long offset) {
        held = new CountDownLatch(1);
        released = new CountDownLatch(1);
        holdAt = offset;
    }

    public boolean awaitHeld() throws InterruptedException {
        return held.await(10, TimeUnit.SECONDS);
    }

    public void releaseHold() {
        holdAt = -1;
        released.countDown();
    }

    public void stop() {
        server.stop(0);
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String base() {
        return "http://" + hostPort();
    }

    private void check(HttpExchange exchange) throws IOException {
        checks.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!appKey.equals(form.get("appkey")) || !appSecret.equals(form.get("appsecret"))) {
            reply(exchange, 403, new byte[0]);
            return;
        }
        String data = form.get("data") == null ? null : AESUtil.decrypt128(form.get("data"));
        if (data == null) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        JSONObject app = JSON.parseObject(data);
        int isUpdate;
        if (app.getIntValue("osVersion") < lowestOsVersion) {
            isUpdate = 3;
        } else if (app.getIntValue("versionCode") >= versionCode) {
            isUpdate = 0;
        } else if (app.getIntValue("versionCode") < skipLimit) {
            isUpdate = 2;
        } else {
            isUpdate = 1;
        }
        JSONObject body = new JSONObject();
        body.put("curVersion", versionName);
        body.put("explain", explain);
        body.put("isUpdate", isUpdate);
        body.put("md5", md5(apk));
        body.put("url", base() + "/apk");
        JSONObject answer = new JSONObject();
        answer.put("body", body);
        reply(exchange, 200, AESUtil.encrypt128(answer.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    private void serveApk(HttpExchange exchange) throws IOException {
        apkRequests.incrementAndGet();
        byte[] file = apk;
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(range != null ? 206 : 200, file.length - from);
        OutputStream out = exchange.getResponseBody();
        try {
            long hold = holdAt;
            if (hold > from && hold < file.length) {
                out.write(file, from, (int) hold - from);
                out.flush();
                held.countDown();
                released.await(10, TimeUnit.SECONDS);
                from = (int) hold;
            }
            out.write(file, from, file.length - from);
            out.close();
        } catch (IOException | InterruptedException e) {
            // the app stopped reading
        }
        exchange.close();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
