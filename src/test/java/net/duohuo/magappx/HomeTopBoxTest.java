/*
 * Robolectric tests of the topbox modules above the home tabs, and of the navibar colour as the
 * sticky layout scrolls. They serve the same temp copy as HomePageTest, rewrite config.json
 * through its config() and build the page with its home(), resetting the config before each test.
 * Module 0 is the service module, and each entry of the config's "config" array adds one more
 * module after it.
 */
package net.duohuo.magappx;

import static net.duohuo.magappx.HomePageTest.config;
import static net.duohuo.magappx.HomePageTest.find;
import static net.duohuo.magappx.HomePageTest.home;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.duohuo.core.util.IUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeTopBoxTest extends AppRun {

    @BeforeClass
    public static void serveCopy() throws Exception {
        // Sets HomePageTest.data, which config() writes to, and replaces the inherited server.
        HomePageTest.serveCopy();
    }

    @Before
    public void reset() throws Exception {
        config();
    }

    static ViewGroup module(MainActivity a, int i) {
        // Child i of topbox. Index 0 is the service module.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.topbox)).getChildAt(i);
    }

    /** The visibility of the four item slots of a module. */
    static List<Integer> slots(ViewGroup module) {
        ViewGroup row = module.findViewById(R.id.layout);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) slots.add(row.getChildAt(i).getVisibility());
        return slots;
    }

    /** The navibar's colour after the sticky layout is scrolled to y. */
    static int colourAt(MainActivity a, int y) {
        a.findViewById(R.id.sticky).scrollTo(0, y);
        // The cast assumes the navibar background is a ColorDrawable. A colour of 0 is fully
        // transparent.
        return ((ColorDrawable) a.findViewById(R.id.top_layout).findViewById(R.id.navibar).getBackground()).getColor();
    }

    static int edge(MainActivity a) {
        // The scroll y at which the navibar changes colour: 75 dp (225 px at xxhdpi) above module
        // 0's bottom.
        return module(a, 0).getBottom() - IUtil.dip2px(a, 75);
    }

    @Test
    public void serviceModuleShowsTheBackgroundAndTheItems() {
        MainActivity a = home();
        ViewGroup module = module(a, 0);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.topbox)).getChildCount());
        // The background spans the 1080 px width (360 dp at xxhdpi) and keeps a 300:750 ratio, so
        // 1080 × 300 / 750 = 432 px.
        assertEquals(1080 * 300 / 750, module.findViewById(R.id.bg).getHeight());
        // Two items fill two slots. The unused slots are INVISIBLE, so they keep their space,
        // rather than GONE.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), slots(module));
        assertEquals(Arrays.asList("听广播", "本地资讯"), texts(module));
        module.findViewById(R.id.bg).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FragmentDisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("magapp://radio", intent.getStringExtra("url"));
    }

    @Test
    public void itemLinksOpenAnAppPageOrTheWeb() {
        MainActivity a = home();
        ((View) find(module(a, 0), "本地资讯").getParent()).performClick();
        // An item with a web link starts an ACTION_VIEW intent on the server address plus the
        // path.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.address() + "/mag/info/list", web.getDataString());
        ((View) find(module(a, 0), "听广播").getParent()).performClick();
        FragmentDisplayActivity page = Robolectric.buildActivity(FragmentDisplayActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The app page built from the started intent shows the status-bar spacer and a back icon,
        // and the back icon finishes the page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.blank_for_statue2).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.icon_navi_back).getVisibility());
        page.findViewById(R.id.icon_navi_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void configModulesAddADataViewEach() throws Exception {
        String items = "{\"title\": \"T1\"}";
        // Five items, T1 to T5, for the first config module.
        for (int i = 2; i <= 5; i++) items += ", {\"title\": \"T" + i + "\"}";
        config("\"config\": []", "\"config\": [{\"background_src_width\": 1, \"background_src_height\": 1, "
                + "\"is_open_button\": true, \"items\": [" + items + "]}, {\"background_src_width\": 1, "
                + "\"background_src_height\": 1, \"is_open_button\": false}, {\"is_open_button\": false}]");
        MainActivity a = home();
        // The service module plus three config modules. The first shows only four items, T1 to T4.
        // The second has a 1:1 background, so it is 1080 px high, and it hides its item row. The
        // third has no size and falls back to 150 dp.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.topbox)).getChildCount());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), slots(module(a, 1)));
        assertEquals(Arrays.asList("T1", "T2", "T3", "T4"), texts(module(a, 1)));
        assertEquals(1080, module(a, 2).findViewById(R.id.bg).getHeight());
        assertEquals(View.GONE, module(a, 2).findViewById(R.id.layout).getVisibility());
        assertEquals(IUtil.dip2px(a, 150), module(a, 3).findViewById(R.id.bg).getHeight());
    }

    @Test
    public void navibarTakesTheTabColourOnScroll() {
        MainActivity a = home();
        int edge = edge(a);
        // Transparent (0) until the scroll reaches the edge, the tab colour from the edge on, and
        // transparent again back at the top.
        assertEquals(0, colourAt(a, edge - 1));
        assertEquals(0xFF3A7BD5, colourAt(a, edge));
        assertEquals(0, colourAt(a, 0));
    }

    @Test
    public void themeOneOrTwoTakesTheSiteColour() throws Exception {
        for (String theme : new String[] {"2", "4"}) {
            // config() starts from the original each time, so the second pass does not see the
            // first pass's changes. Both passes change setting_color. Theme 2 takes it
            // (0xFF123456), while theme 4 keeps 0xFF3A7BD5, so its colour does not come from
            // setting_color.
            config("setting\": \"0\"", "setting\": \"" + theme + "\"", "setting_color\": \"#FF3A7BD5", "setting_color\": \"#FF123456");
            MainActivity a = home();
            assertEquals(theme.equals("2") ? 0xFF123456 : 0xFF3A7BD5, colourAt(a, edge(a)));
        }
    }
}
