/*
 * Checks that the launcher shows the bottom tabs and the config's home tabs once the config has
 * loaded.
 */
package net.duohuo.magappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import net.duohuo.magapp.R;
import net.duohuo.magappx.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppRun {
    @Test
    public void launcherShowsTheBottomTabsAndTheHomeTabsOfTheConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three home tab titles arrive with the config reply, so the test waits for them. The
        // bottom tab texts are then looked for anywhere in the window, with the full text list as
        // the failure message.
        assertTrue(waitFor(() -> activity.findViewById(R.id.id_stickynavlayout_indicator) != null
                && texts(activity.findViewById(R.id.id_stickynavlayout_indicator)).size() == 3));
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "广播", "电视")));
        assertEquals(Arrays.asList("推荐", "广播", "电视"), texts(activity.findViewById(R.id.id_stickynavlayout_indicator)));
    }
}
