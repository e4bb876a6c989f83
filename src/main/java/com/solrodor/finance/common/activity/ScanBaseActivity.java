/*
 * Runs the camera-to-decoder loop of a scan screen. onResume waits for the preview surface;
 * initCamera then opens the camera, starts the decode thread and the preview, and asks for one
 * frame. Each frame goes to the decode thread, whose answer comes back through handler: a success
 * goes to the subclass, and a failure asks for the next frame, so only one frame is in flight at a
 * time. onPause stops the thread, drops queued answers and closes the camera, so the loop starts
 * fresh on the next resume.
 */
package com.solrodor.finance.common.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.solrodor.finance.R;
import com.solrodor.finance.zxing.camera.CameraManager;
import com.solrodor.finance.zxing.decoding.DecodeThread;

import java.io.IOException;

/**
 * Base of the scan screens: shows the camera preview on the layout's preview_view surface and
 * feeds its frames to the decode thread, one at a time, until a code is found.
 */
public abstract class ScanBaseActivity extends Activity implements SurfaceHolder.Callback {
    private DecodeThread decodeThread;
    private boolean hasSurface;

    /**
     * Receives the decode thread's answers on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode_succeeded) {
                handleDecode((Result) message.obj);
            } else if (message.what == R.id.decode_failed) {
                requestFrame();
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    /**
     * Called on the UI thread with the code found in a frame.
     */
    protected abstract void handleDecode(Result result);

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // A surface that survived the pause gets no new surfaceCreated call, so the camera is
        // opened here; otherwise the callback opens it once the surface exists.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (decodeThread != null) {
            // The decode thread is told to quit and joined before the camera is closed, so no
            // frame is still being decoded when the camera is released.
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        // Answers posted before the thread stopped are removed, so neither handleDecode nor
        // requestFrame runs while the screen is paused.
        handler.removeMessages(R.id.decode_succeeded);
        handler.removeMessages(R.id.decode_failed);
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // If the camera can't be opened the screen closes without setting a result, so the
            // caller receives RESULT_CANCELED.
            finish();
            return;
        }
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        // After onPause sets decodeThread to null, a late decode_failed asks for nothing.
        if (decodeThread != null) {
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera and starting a second
        // thread.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
