package com.solrodor.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.solrodor.updatelib.SFUpdateSDK;
import com.solrodor.updatelib.utils.HorseRaceNetworkStatus;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * What the tests share: the app's start, the system's part and waiting for other threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts MainActivity with nothing answering the network probe, so its start check sends
     * nothing.
     */
    public static MainActivity startMain() throws Exception {
        // The port was free a moment ago and its socket is closed, so nothing listens there.
        probe("127.0.0.1:" + closedPort());
        // Clears the static instance field, so a start in this test does not reuse one left by an
        // earlier test in the same JVM.
        field(SFUpdateSDK.class, "instance").set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The system's part of bindService: binding to type connects to this new service.
     */
    public static <T extends Service> T bindable(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        // Robolectric starts no service for bindService; this registers the binder from onBind, so
        // a bind to type's component is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
        return service;
    }

    public static void probe(String hostPort) {
        System.setProperty(HorseRaceNetworkStatus.HOSTS_PROPERTY, hostPort);
    }

    /**
     * A test's own HTTP server on this machine, started.
     */
    public static HttpServer server(HttpHandler handler) throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        // No trailing slash, so callers append paths that start with "/".
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static CordovaWebView appView(CordovaActivity activity) throws Exception {
        return (CordovaWebView) field(CordovaActivity.class, "appView").get(activity);
    }

    /**
     * Calls the plug-in as the JavaScript bridge does and returns its result, as result does.
     */
    public static String exec(CordovaActivity activity, String service, String action, String args)
            throws Exception {
        // Set before exec, so the plug-in's result stays in the queue for popAndEncode in result.
        queue(activity).setBridgeMode(0);
        // "callback" is the callback id that result cuts the message after.
        appView(activity).getPluginManager().exec(service, action, "callback", args);
        return result(activity);
    }

    /**
     * The next plug-in result that JavaScript would get: "S " and its payload on success, "F "
     * and its payload on error (a payload starts with s for a string); null for none.
     */
    public static String result(CordovaActivity activity) throws Exception {
        // Runs what plug-ins posted to the main looper first, so a result sent from there is
        // already queued.
        shadowOf(Looper.getMainLooper()).idle();
        String message = queue(activity).popAndEncode(false);
        if (message == null) {
            return null;
        }
        // For example "16 S01 callback sOK": this drops the length and its space, leaving "S01
        // callback sOK".
        message = message.substring(message.indexOf(' ') + 1);
        // 10 is the length of " callback ", so the example gives "S sOK".
        return message.charAt(0) + " " + message.substring(message.indexOf(" callback ") + 10);
    }

    private static NativeToJsMessageQueue queue(CordovaActivity activity) throws Exception {
        // The queue is a private field of the engine, so it is read by reflection.
        return (NativeToJsMessageQueue) field(SystemWebViewEngine.class, "nativeToJsMessageQueue")
                .get(appView(activity).getEngine());
    }

    /**
     * Runs the main looper until condition holds, for at most ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one that already holds passes even
        // late.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // The short sleep lets server and executor threads progress between idles.
            Thread.sleep(10);
        }
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed for private fields; static fields are then read or set with a null target.
        field.setAccessible(true);
        return field;
    }
}
