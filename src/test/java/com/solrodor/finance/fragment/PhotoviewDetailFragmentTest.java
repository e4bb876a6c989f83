/*
 * Checks PhotoviewDetailFragment against a local HTTP server. The server returns one 120 by 80 PNG
 * for any path and a bodiless 404 for /missing.png. It holds /slow.png until the slowReply latch
 * is released. Each test adds the fragment to a bare FragmentActivity and runs the main looper
 * until the image has arrived, or would have. It then checks the spinner, the PhotoView's
 * drawable, and whether a tap finished the activity.
 */
package com.solrodor.finance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.R;
import com.solrodor.finance.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

@RunWith(AppTestRunner.class)
public class PhotoviewDetailFragmentTest {
    /**
     * Blocks the server's /slow.png handler until a test or tearDown counts it down; the handler
     * gives up after ten seconds.
     */
    private final CountDownLatch slowReply = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-black image, encoded once and served for every path that succeeds; its 120 by 80
        // size is what the test checks on the loaded bitmap.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        server = TestSupport.server(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow.png")) {
                try {
                    slowReply.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            boolean missing = path.equals("/missing.png");
            // A length of -1 tells HttpServer to send no body, used with the 404; other replies
            // declare the exact PNG size.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : png.size());
            exchange.getResponseBody().write(missing ? new byte[0] : png.toByteArray());
            exchange.close();
        });
        base = TestSupport.base(server);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Frees a handler still waiting on /slow.png before the server stops.
        slowReply.countDown();
        server.stop(0);
    }

    private PhotoviewDetailFragment show(String path) {
        PhotoviewDetailFragment fragment = PhotoviewDetailFragment.newInstance(base + path);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once, so the fragment's view exists when show returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /**
     * Sends a down and an up 50 ms apart at the same point. It then advances the main looper by
     * one second, so tap handling that is posted with a delay also runs.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheImageAndATapFinishes() throws Exception {
        View view = show("/photo.png").getView();
        View spinner = view.findViewById(R.id.photoview_loading);
        PhotoView photo = (PhotoView) view.findViewById(R.id.item_photo);
        // The spinner shows while the request is still outstanding.
        assertEquals(View.VISIBLE, spinner.getVisibility());

        TestSupport.idleUntil(() -> photo.getDrawable() != null);
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        assertEquals(View.GONE, spinner.getVisibility());

        // Taps the centre of the drawn image, taken from the PhotoView's display rectangle; that
        // tap is expected to finish the activity.
        tap(photo, photo.getDisplayRect().centerX(), photo.getDisplayRect().centerY());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedOrLateImageChangesNothing() throws Exception {
        View failed = show("/missing.png").getView();
        PhotoviewDetailFragment slow = show("/slow.png");
        PhotoView slowPhoto = (PhotoView) slow.getView().findViewById(R.id.item_photo);
        // Removes the slow fragment before its image arrives, then releases the reply. It waits
        // 300 ms and drains the main looper, so any late callback has run before the assertions.
        activity.getSupportFragmentManager().beginTransaction().remove(slow).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        slowReply.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // Neither the removed fragment nor the failed one gets a drawable, and a failed load
        // leaves its spinner visible.
        assertNull(slowPhoto.getDrawable());
        assertNull(((PhotoView) failed.findViewById(R.id.item_photo)).getDrawable());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.photoview_loading).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
