package net.duohuo.core.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.duohuo.core.net.Net;
import net.duohuo.core.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageView that shows the picture at a url. The url asked for last is kept as the view's tag,
 * so when a recycled row asks for a new url, a late picture for the old one is dropped.
 */
public class FrescoImageView extends ImageView {

    /**
     * Three daemon threads shared by every view; further requests queue behind them.
     */
    static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image");
            thread.setDaemon(true);
            return thread;
        }
    });

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadView(String url) {
        loadView(url, 0);
    }

    /**
     * Shows defaultRes (a drawable or colour; 0 for none, which clears the old picture) until the
     * picture from url has loaded; a url that does not load leaves it showing.
     */
    public void loadView(final String url, int defaultRes) {
        // Set before any fetch, so a picture for an earlier url fails the check below.
        setTag(url);
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        } else {
            // Cleared so a recycled view does not show the previous row's picture meanwhile.
            setImageDrawable(null);
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // Goes through Net's redirects, so images follow the same server setting as
                // requests. url must not be null.
                final Bitmap bitmap = fetch(Net.resolve(url));
                if (bitmap == null) {
                    // A failed fetch or data that does not decode leaves the placeholder.
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the main thread, where the tag is set, so it sees the url
                        // asked for last.
                        if (url.equals(getTag())) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    static Bitmap fetch(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // 15 seconds each for connect and read; a stalled server can hold one of the three
            // threads that long.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // A failure is only logged and shown as no picture.
            LogUtil.i("FrescoImageView", address + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
