package net.duohuo.magappx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import net.duohuo.magappx.live.LiveDetailActivity;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.MainActivity;

/**
 * The start (README): runs the launcher activity, or with -Dlink=... that link's page in FragmentDisplayActivity,
 * or with -Dlive=ROOM the live room ROOM (after loading the config, as the launcher does), against the server stand-in under Robolectric; prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start extends AppRun {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        String live = System.getProperty("live", "");
        Activity activity;
        // When both are set, live wins over link.
        if (!TextUtils.isEmpty(live)) {
            // The room needs the config the launcher would have loaded; the result isn't checked.
            loadConfig();
            Intent intent = new Intent().putExtra("id", live);
            activity = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        } else if (TextUtils.isEmpty(link)) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", link);
            activity = Robolectric.buildActivity(FragmentDisplayActivity.class, intent).setup().get();
        }
        // -Dwait sets how long the looper runs before the screenshot, 3000 ms by default.
        idle(Long.getLong("wait", 3000));
        // Relative to the working directory.
        File png = new File("target/screen.png");
        screenshot(activity, png);
        System.out.println("Texts on the screen:");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
