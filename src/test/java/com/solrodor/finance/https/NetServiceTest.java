/*
 * Exercises NetService by calling onStartCommand against a local HTTP server. The server records
 * each request's method, path, body and Cookie header. It answers "reply of " plus the path, sets
 * a session cookie on /login, answers 500 on /broken and sends no body on /empty. The service's
 * answer is read from the broadcasts the application sent: the action is the request's backId and
 * the data extra is the reply. ContentPrama.session is replaced with an empty list before each
 * test, so what one test leaves there does not reach the next.
 */
package com.solrodor.finance.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.TestSupport;
import com.solrodor.finance.util.ContentPrama;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class NetServiceTest {
    private HttpServer server;
    private String base;
    /**
     * Filled from the server's handler thread, so entries are added under the list's own lock;
     * tests read it only after reply() has seen a later broadcast.
     */
    private final List<String> requests = new ArrayList<>();
    private NetService service;

    @Before
    public void setUp() throws Exception {
        ContentPrama.session = new ArrayList<>();
        server = TestSupport.server(exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the whole request body byte by byte; a GET yields an empty body.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + body.toString("UTF-8") + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            }
            String path = exchange.getRequestURI().getPath();
            byte[] reply = path.equals("/empty") ? new byte[0] : ("reply of " + path).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s3ss10n; Path=/");
            }
            // A length of -1 tells HttpServer to send no body, used for /empty; every other path
            // declares the exact reply length.
            exchange.sendResponseHeaders(path.equals("/broken") ? 500 : 200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        base = TestSupport.base(server);
        service = Robolectric.buildService(NetService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Sets the extras the service is driven by (url, backId, type, and the JSON parameters under
     * the key "json pram") and calls onStartCommand directly, as a startService would.
     */
    private void send(String type, String path, String json, String backId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetService.class);
        intent.putExtra("url", base + path);
        intent.putExtra("backId", backId);
        intent.putExtra("type", type);
        intent.putExtra("json pram", json);
        service.onStartCommand(intent, 0, 1);
    }

    /**
     * Waits for the broadcast on action and returns its data.
     */
    private static String reply(String action) throws Exception {
        AtomicReference<String> data = new AtomicReference<>();
        // Polls the application's sent broadcasts while running the main looper, and takes the
        // data extra of the first one with this action; it fails after ten seconds.
        TestSupport.idleUntil(() -> {
            for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(broadcast.getAction())) {
                    data.set(broadcast.getStringExtra("data"));
                    return true;
                }
            }
            return false;
        });
        return data.get();
    }

    @Test
    public void getAndPostBroadcastTheReplyAndKeepTheSession() throws Exception {
        send("get", "/login", null, "login.back");
        assertEquals("reply of /login", reply("login.back"));
        // a GET whose reply sets no cookie keeps the session
        send("get", "/page", null, "page.back");
        reply("page.back");
        // The session cookie set by /login is kept in the WebView CookieManager under the server's
        // host, even after a GET that set none.
        assertTrue(CookieManager.getInstance().getCookie(server.getAddress().getHostString()).contains("JSESSIONID=s3ss10n"));

        send("post", "/pay", "{\"a\":\"1\",\"b\":\"x y\"}", "pay.back");
        assertEquals("reply of /pay", reply("pay.back"));
        // The third recorded request is the POST. The JSON object arrives form-encoded, so "x y"
        // becomes "x+y", and the stored session cookie is sent with it.
        String post = requests.get(2);
        assertTrue(post, post.startsWith("POST /pay ") && post.contains("a=1") && post.contains("b=x+y")
                && post.endsWith("cookie=JSESSIONID=s3ss10n"));
    }

    @Test
    public void errorRepliesAndEmptyPosts() throws Exception {
        send("get", "/broken", null, "broken.back");
        // A 500 reply is broadcast with the data "net error" instead of the body.
        assertEquals("net error", reply("broken.back"));

        send("post", "/empty", "{\"a\":\"1\"}", "empty.back");
        // An empty POST reply broadcasts nothing, so the test waits on a later GET. It then checks
        // that the POST was made and that no broadcast carried its backId.
        send("get", "/after", null, "after.back");
        reply("after.back");
        assertTrue(requests.get(1).startsWith("POST /empty "));
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("empty.back", broadcast.getAction());
        }
    }

    @Test
    public void noNetworkBroadcastsReturnNull() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the service broadcasts under the action "return null" and sends
        // no request at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send("get", "/login", null, "login.back");

        reply("return null");
        assertTrue(requests.isEmpty());
    }
}
