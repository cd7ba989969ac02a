package net.duohuo.core.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures. init must run (with any context; the application context is kept) before
 * getDisplayWidth or getStatusHeight is called.
 */
public class IUtil {

    static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so this static field holds no activity.
        context = ctx.getApplicationContext();
    }

    public static int dip2px(Context context, float dip) {
        // +0.5 rounds to the nearest pixel, e.g. 3 dip at density 1.5 is 4.5, giving 5; negative
        // dips truncate toward zero instead.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The system's status bar height in pixels, 0 when the system defines none.
     */
    public static int getStatusHeight() {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system has no such dimen.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
