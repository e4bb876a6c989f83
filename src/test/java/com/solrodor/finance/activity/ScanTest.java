/*
 * Drives a barcode scan end to end. The BarcodeScanner plug-in's scan action starts
 * MyFinanceScanActivity for a result. setUp builds that screen from the started intent and fires
 * its preview surface's callbacks. Tests then feed synthetic NV21 frames through the shadow
 * camera's preview callback. Each test waits for the scan screen to finish, delivers its result
 * back to MainActivity as the system would, and parses the JSON the plug-in queues for JavaScript.
 * camera() reads CameraManager's camera field, so it is only called after setUp has fired
 * surfaceCreated.
 */
package com.solrodor.finance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solrodor.finance.AppTestRunner;
import com.solrodor.finance.MainActivity;
import com.solrodor.finance.R;
import com.solrodor.finance.TestSupport;
import com.solrodor.finance.plugin.BarcodeScanner;
import com.solrodor.finance.zxing.camera.CameraManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ScanTest {
    /**
     * Preview frame size in pixels; frame() lays out its buffer for exactly this size.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private MainActivity main;
    private ActivityController<MyFinanceScanActivity> scan;

    /**
     * Runs the plug-in's scan and opens the screen that it starts, its surface ready.
     */
    @Before
    public void setUp() throws Exception {
        main = TestSupport.startMain();
        // The scan action sends JavaScript nothing yet, so result() returns null; the answer comes
        // later, through the activity result.
        assertNull(TestSupport.exec(main, "BarcodeScanner", "scan", "[]"));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarcodeScanner.REQUEST_CODE, started.requestCode);
        assertEquals(MyFinanceScanActivity.class.getName(), started.intent.getComponent().getClassName());

        // setup() runs create, start and resume on the scan screen with the intent the plug-in
        // started.
        scan = Robolectric.buildActivity(MyFinanceScanActivity.class, started.intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scan.get().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterates over a copy of the callbacks, so a callback that adds or removes holder
        // callbacks while surfaceCreated runs cannot disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    @After
    public void tearDown() {
        // Pauses the scan screen after every test, whether it finished or not.
        scan.pause();
    }

    private static ShadowCamera camera() throws Exception {
        // Reaches the Camera held by CameraManager's singleton through reflection and wraps it in
        // its Robolectric shadow, so tests can invoke and inspect the preview callback.
        return shadowOf((Camera) TestSupport.field(CameraManager.class, "camera").get(CameraManager.get()));
    }

    /**
     * An NV21 frame whose Y plane shows a QR code of text, or nothing.
     */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size Y plane followed by interleaved V and U samples at a quarter size
        // each, so 640 by 480 needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // Chroma bytes of 128 carry no colour; the Y plane is then overwritten with 255, giving a
        // white image.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        if (text != null) {
            // The code is rendered 480 by 480, so it fills the frame's full height.
            BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, HEIGHT, HEIGHT);
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < HEIGHT; x++) {
                    if (code.get(x, y)) {
                        // Writes black into the Y plane, centred horizontally: the offset is
                        // (640-480)/2 = 80, so code column x of row y lands at byte y*640 + x +
                        // 80.
                        frame[y * WIDTH + x + (WIDTH - HEIGHT) / 2] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /**
     * Hands the screen's result to MainActivity and returns what the plug-in sends JavaScript.
     */
    private JSONObject pluginResult() throws Exception {
        // Runs the main looper until the scan screen has called finish, for at most ten seconds.
        TestSupport.idleUntil(() -> scan.get().isFinishing());
        // Delivers the scan screen's result code and intent to MainActivity, matched to the
        // request by the original intent, as the system would on return.
        shadowOf(main).receiveResult(scan.getIntent(), shadowOf(scan.get()).getResultCode(),
                shadowOf(scan.get()).getResultIntent());
        String result = TestSupport.result(main);
        // A success with a JSON object encodes as "S {", and the raw result is shown if the
        // assertion fails.
        assertTrue(result, result.startsWith("S {"));
        return new JSONObject(result.substring(2));
    }

    @Test
    public void aFoundCodeReturnsItsText() throws Exception {
        camera().invokePreviewCallback(frame("https://pay.example/o/2024"));

        JSONObject result = pluginResult();
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        assertEquals("https://pay.example/o/2024", result.getString("text"));
        assertEquals("QR_CODE", result.getString("format"));
        assertFalse(result.getBoolean("cancelled"));
        assertTrue(result.getInt("dpsm") >= 1);
    }

    @Test
    public void aFrameWithoutCodeAsksForTheNextOne() throws Exception {
        ShadowCamera camera = camera();
        camera.invokePreviewCallback(frame(null));
        // Clearing the shadow's stored callback, then waiting for it to be set again, shows that
        // the screen asked for another frame after the blank one.
        TestSupport.field(ShadowCamera.class, "previewCallback").set(camera, null);
        TestSupport.idleUntil(() -> TestSupport.field(ShadowCamera.class, "previewCallback").get(camera) != null);

        // A frame without a code must not end the scan.
        assertFalse(scan.get().isFinishing());
        camera.invokePreviewCallback(frame("SF1234"));
        assertEquals("SF1234", pluginResult().getString("text"));
    }

    @Test
    public void backCancels() throws Exception {
        // Back must finish the screen with a result that the plug-in reports as cancelled, with
        // empty text.
        scan.get().onBackPressed();

        JSONObject result = pluginResult();
        assertTrue(result.getBoolean("cancelled"));
        assertEquals("", result.getString("text"));
    }
}
