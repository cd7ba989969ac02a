package net.duohuo.magappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import net.duohuo.magapp.R;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.stub.MagServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    static MagServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsTheBottomTabsAndTheHomeTabsOfTheConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.id_stickynavlayout_indicator) != null
                && AppRun.texts(activity.findViewById(R.id.id_stickynavlayout_indicator)).size() == 3));
        List<String> texts = AppRun.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "广播", "电视")));
        assertEquals(Arrays.asList("推荐", "广播", "电视"), AppRun.texts(activity.findViewById(R.id.id_stickynavlayout_indicator)));
    }
}
