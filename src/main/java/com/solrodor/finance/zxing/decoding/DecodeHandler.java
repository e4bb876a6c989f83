/*
 * Runs barcode decoding on preview frames sent as messages to this handler's thread and reports
 * each outcome to the scan activity's handler. A decode message carries the frame bytes, with the
 * width in arg1 and the height in arg2. The frame is turned a quarter turn and cropped through the
 * camera manager's luminance source. It is then binarized and passed to one MultiFormatReader that
 * is reused for every frame. A hit sends decode_succeeded with the Result and a greyscale bitmap
 * of the cropped area under "barcode_bitmap"; a reader failure sends decode_failed; a quit message
 * stops this thread's looper.
 */
package com.solrodor.finance.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrodor.finance.R;
import com.solrodor.finance.common.activity.ScanBaseActivity;
import com.solrodor.finance.zxing.camera.CameraManager;
import com.solrodor.finance.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

final class DecodeHandler extends Handler {


    private static final String TAG = "DecodeHandler";

    private final ScanBaseActivity activity;
    private final MultiFormatReader multiFormatReader;

    /**
     * The hints are applied once here, and the same reader serves every later frame.
     */
    DecodeHandler(ScanBaseActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // handleMessage runs on this handler's own thread, so myLooper is the loop
                // delivering decode requests, and quitting it stops further decoding.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decode the data within the viewfinder rectangle, and time how long it took. For efficiency,
     * reuse the same reader objects from one decode to the next.
     *
     * @param data
     *            The YUV preview frame.
     * @param width
     *            The width of the preview frame.
     * @param height
     *            The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        // Only the first width*height bytes are rotated, and any remaining bytes of the copy stay
        // zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            // Pixel (x, y) moves to row x, column height-1-y of an image that is height wide, a
            // clockwise quarter turn: with width 4 and height 3, pixel (0,0) lands at index
            // 0*3+3-0-1 = 2, the top-right corner.
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        int tmp = width; // the frame was rotated, so swap the dimensions
        width = height;
        height = tmp;

        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Reset runs whether decoding succeeded or threw, so each frame starts from cleared
            // reader state.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
