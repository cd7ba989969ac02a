package net.duohuo.magappx.common.base;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities: delayed work on the main thread, and the video mode that a
 * full-screen player turns on (hosts hide their own bars in it).
 */
public class MagBaseActivity extends FragmentActivity {

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True while a player shows full screen.
     */
    protected boolean videoMode = false;

    /**
     * Runs r on the main thread after delayMillis, unless the activity is destroyed first.
     */
    public void postDelay(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /**
     * A player went full screen (true) or back (false).
     */
    public void videoModeChange(boolean videoMode) {
        // This only records the mode; subclasses read videoMode and hide their bars.
        this.videoMode = videoMode;
    }

    @Override
    protected void onDestroy() {
        // Drops every pending post first, so none runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
