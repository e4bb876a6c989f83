/*
 * Runs a looper on its own thread so that frames are decoded off the UI thread. The constructor
 * fixes the hints: only QR Code, Code 128 and EAN-13 are looked for, and text is read as UTF-8.
 * run prepares the looper, creates the DecodeHandler and then releases the latch. Because of the
 * latch, getHandler, which is called from the UI thread right after start, blocks until the
 * handler exists.
 */
package com.solrodor.finance.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.solrodor.finance.common.activity.ScanBaseActivity;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes the scan screen's frames, with its own looper and DecodeHandler.
 */
public final class DecodeThread extends Thread {
    private final ScanBaseActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(ScanBaseActivity activity) {
        super("decode");
        this.activity = activity;
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * Waits until the thread has made its handler.
     */
    public Handler getHandler() {
        try {
            // Without this wait, a caller that runs right after start() could get a null handler.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored; in that case the returned handler may still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
