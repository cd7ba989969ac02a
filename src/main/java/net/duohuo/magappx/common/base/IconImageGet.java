/*
 * Supplies the drawables that Html.fromHtml places for img tags. Each call returns a new 16dp
 * placeholder at once; on a pool of two background threads it fetches the picture, keeps it in a
 * map by source, and then swaps it into that drawable on the main thread. The loaded map is shared
 * between getDrawable and the worker threads, so every access to it is under its lock. One getter
 * is shared through instance().
 */
package net.duohuo.magappx.common.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.util.IUtil;
import net.duohuo.magapp.R;

/**
 * Html image getter for the small icons in messages (group badges): each img is a 16dp square
 * that shows the placeholder colour until its picture has loaded.
 */
public class IconImageGet implements Html.ImageGetter {

    /**
     * Made on the first call to instance(); the synchronized method keeps two threads from each
     * making one.
     */
    private static IconImageGet instance;

    /**
     * At most two downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Posts the picture swap to the main thread, where the drawable is drawn and invalidated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Pictures already loaded, by url, so rows bound again show them at once.
    private final Map<String, Bitmap> loaded = new HashMap<>();

    public static synchronized IconImageGet instance() {
        if (instance == null) {
            instance = new IconImageGet();
        }
        return instance;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final int size = IUtil.dip2px(Ioc.getApplicationContext(), 16);
        final IconDrawable drawable = new IconDrawable(new ColorDrawable(ContextCompat.getColor(Ioc.getApplicationContext(), R.color.image_def)));
        drawable.setBounds(0, 0, size, size);
        Bitmap bitmap;
        // A source seen before is served from the map without a download.
        synchronized (loaded) {
            bitmap = loaded.get(source);
        }
        if (bitmap != null) {
            drawable.setPicture(bitmap);
            return drawable;
        }
        // A null or empty source never reaches the pool, so it keeps the placeholder and is never
        // stored.
        if (source == null || source.isEmpty()) {
            return drawable;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap picture = load(source);
                // A failed read stores nothing, so the next getDrawable for that source tries
                // again.
                if (picture == null) {
                    return;
                }
                synchronized (loaded) {
                    loaded.put(source, picture);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawable.setPicture(picture);
                    }
                });
            }
        });
        return drawable;
    }

    /**
     * Reads the picture from the url (through the server setting); null when it cannot be read.
     */
    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Net.resolve(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any reply but 200 counts as a failure; connecting and reading each wait up to 10
            // seconds.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for data that is no picture, and load passes that on as
                // a failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early returns, so each connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Draws the placeholder, then the loaded picture in the same bounds from the next draw on. The
     * getter is given no view to redraw; a row bound again gets the kept picture at once.
     */
    static class IconDrawable extends Drawable {

        /**
         * Starts as the placeholder and becomes the picture; it is replaced only on the main
         * thread.
         */
        private Drawable inner;

        IconDrawable(Drawable placeholder) {
            this.inner = placeholder;
        }

        void setPicture(Bitmap bitmap) {
            inner = new BitmapDrawable(Ioc.getApplicationContext().getResources(), bitmap);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // The bounds are copied on every draw because a newly set picture has none of its own.
            inner.setBounds(getBounds());
            inner.draw(canvas);
        }

        @Override
        public int getIntrinsicWidth() {
            // Reports its bounds as its size, so it keeps the 16dp square set by getDrawable
            // whatever size the picture has.
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
