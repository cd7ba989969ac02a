package net.duohuo.magappx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.magappx.common.service.ConfigService;
import net.duohuo.stub.MagServer;

/**
 * Runs the app against the server stand-in: a test class that extends it has the server on 127.0.0.1 with the
 * app's server setting pointed at it (before Robolectric makes the application, which reads the setting), and
 * lets the main looper take the replies that Net's worker threads post back.
 */
public class AppRun {
    public static MagServer server;

    @BeforeClass
    public static void startServer() {
        // mag.data picks the served folder; otherwise stubs/data, relative to the working
        // directory.
        server = MagServer.start(new File(System.getProperty("mag.data", "stubs/data")), 0);
        // Set in @BeforeClass because the application reads mag.server when Robolectric creates it
        // for each test.
        System.setProperty("mag.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper for ms of real time, its clock moving with it, so replies and delayed posts run. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 10 ms and runs what falls due; the sleep gives Net's
            // worker threads real time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the idle early.
                return;
            }
        }
    }

    /** Idles until the condition holds, for five seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(20);
        }
        // One last check after the deadline; false means the condition never held within 5 s.
        return condition.getAsBoolean();
    }

    /** Loads the app config as the launcher does; true when the server gave it. */
    public static boolean loadConfig() {
        // Stays null until the callback runs, so a failed reply is told apart from no reply; both
        // return false.
        final Boolean[] loaded = {null};
        Ioc.get(ConfigService.class).loadConfig(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                loaded[0] = result.success();
            }
        });
        waitFor(() -> loaded[0] != null);
        return Boolean.TRUE.equals(loaded[0]);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE drops its whole subtree, GONE and INVISIBLE alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels take no place in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lays the activity's window out at the display size and writes it as a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured EXACTLY at the display size so the view fills the bitmap; at
        // w360dp-h640dp-xxhdpi (3x) that is 1080x1920 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The mkdirs result is unchecked; if the folder can't be made, the stream below throws.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
