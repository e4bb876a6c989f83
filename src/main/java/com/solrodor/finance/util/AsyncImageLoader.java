package com.solrodor.finance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread and hands them to a listener on the UI thread.
 */
public class AsyncImageLoader {
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * Loaded bitmaps by URL, shared by the loaders that use the cache.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(16);

    private final boolean useCache;
    private final Handler uiHandler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean cancelled;

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }

    /**
     * useCache keeps loaded bitmaps in memory by URL and serves a URL's bitmap from there.
     */
    public AsyncImageLoader(Context context, boolean useCache) {
        this.useCache = useCache;
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calls the listener once the image of url is loaded; nothing is called when it can't be.
     */
    public void downloadImage(final String url, final onImageLoaderListener listener) {
        // LruCache.get rejects a null key, so a null url skips the cache. Each bitmap counts as
        // one entry, so all loaders together hold at most 16.
        final Bitmap cached = useCache && url != null ? CACHE.get(url) : null;
        if (cached != null) {
            // A cached bitmap is handed over at once, on the caller's thread, before downloadImage
            // returns.
            listener.onImageLoader(cached, url);
            return;
        }
        // There is one worker thread, so images load one at a time in the order asked.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                if (useCache) {
                    CACHE.put(url, bitmap);
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load that finished just before cancelTask may already have posted
                        // this. The check drops it.
                        if (!cancelled) {
                            listener.onImageLoader(bitmap, url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops what is pending: no listener is called after this.
     */
    public void cancelTask() {
        cancelled = true;
        // The executor is shut down, so the loader takes no new work after this.
        executor.shutdownNow();
        uiHandler.removeCallbacksAndMessages(null);
    }

    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for data that isn't an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a non-2xx status or a null url, ends as null, so no listener
            // is called.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
