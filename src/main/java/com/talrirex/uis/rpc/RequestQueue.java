/*
 * Holds one Volley queue per Application instance, backed by a disk cache in the app's cache
 * directory. It also holds an ImageLoader built on that queue, whose in-memory cache keeps up to
 * 20 bitmaps by URL.
 */
package com.talrirex.uis.rpc;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.talrirex.uis.App;

/**
 * The app's one Volley queue, and an image loader with a small memory cache.
 */
public class RequestQueue {
    private static com.android.volley.RequestQueue queue;
    private static ImageLoader imageLoader;
    private static App owner;

    public static com.android.volley.RequestQueue getInstance() {
        // A new Application (a new process, or a new test) gets its own queue.
        if (queue == null || owner != App.instance()) {
            // The previous queue is stopped and the image loader dropped, so the next
            // getImageLoader call builds one on the new queue.
            if (queue != null) queue.stop();
            owner = App.instance();
            queue = new com.android.volley.RequestQueue(new DiskBasedCache(owner.getCacheDir()), new BasicNetwork(new HurlStack()));
            queue.start();
            imageLoader = null;
        }
        return queue;
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getInstance(), new ImageLoader.ImageCache() {
                // With LruCache's default size of one per entry, 20 means twenty bitmaps, whatever
                // their byte size.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
