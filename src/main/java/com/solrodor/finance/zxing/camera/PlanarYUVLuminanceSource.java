/*
 * Reads a crop rectangle (left, top, width, height) of a dataWidth x dataHeight camera frame as
 * luminance by delegating getRow and getMatrix to zxing's own planar YUV source.
 * renderCroppedGreyscaleBitmap turns that luminance into an opaque grey ARGB bitmap.
 */
package com.solrodor.finance.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a rectangle of a camera frame's Y plane, read through zxing's own source, and
 * its picture in grey.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final com.google.zxing.PlanarYUVLuminanceSource frame;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
            int width, int height) {
        super(width, height);
        // false means the frame is not mirrored horizontally.
        frame = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return frame.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return frame.getMatrix();
    }

    public Bitmap renderCroppedGreyscaleBitmap() {
        byte[] luminance = getMatrix();
        int[] pixels = new int[luminance.length];
        for (int i = 0; i < luminance.length; i++) {
            // Masking with 0xff reads the byte as unsigned, and multiplying by 0x010101 copies it
            // into red, green and blue. For example, 0x80 becomes 0xFF808080, a mid grey.
            pixels[i] = 0xFF000000 | (luminance[i] & 0xff) * 0x00010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return bitmap;
    }
}
