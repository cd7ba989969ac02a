/*
 * Robolectric tests of the home page that MainActivity builds from the served config's
 * index_fragment tabs: titles, default page, column picker, rebuilding, the single-tab case, an
 * empty config, pull-to-refresh and tap-to-refresh. serveCopy moves the server onto a temp copy of
 * stubs/data. Before building an activity, a test can rewrite that copy's config.json through
 * config(), because the app reads the config when the activity starts. reset restores the
 * unchanged copy before every test. home() builds MainActivity and waits until the pager has an
 * adapter, and the other helpers read the pager, its pages and the tab strip.
 */
package net.duohuo.magappx;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.magapp.R;
import net.duohuo.magappx.common.service.ConfigService;
import net.duohuo.magappx.common.view.NewRefreshScollStickyNavLayout;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.magappx.media.fragment.ListenRadioFragment;
import net.duohuo.magappx.media.fragment.WatchTvFragment;
import net.duohuo.stub.MagServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = HomePageTest.Umeng.class)
public class HomePageTest extends AppRun {
    /**
     * Temp directory the server serves. config() writes config.json into it, so serveCopy must
     * have set it first.
     */
    static File data;

    @Implements(MobclickAgent.class)
    public static class Umeng {
        /**
         * Static, so it lasts across tests. The test that reads it clears it first.
         */
        static List<Throwable> errors = new ArrayList<>();

        @Implementation
        protected static void reportError(Context context, Throwable e) {
            errors.add(e);
        }
    }

    /** Serves a copy of stubs/data instead, whose config.json config() changes. */
    @BeforeClass
    public static void serveCopy() throws Exception {
        // JUnit runs AppRun.startServer before this subclass method, so server is already up on
        // stubs/data here. Only top-level plain files are copied, and subdirectories are skipped.
        data = Files.createTempDirectory("data").toFile();
        for (File f : new File("stubs/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // The old server is stopped and a new one serves the copy. The property is set again
        // because the application that Robolectric makes for each test reads mag.server, and that
        // happens after this runs.
        server.stop();
        server = MagServer.start(data, 0);
        System.setProperty("mag.server", server.address());
    }

    /** The served config is stubs/data's with each (from, to) pair replaced. */
    static void config(String... pairs) throws Exception {
        // Always starts from the original stubs/data file, so replacements from an earlier call
        // never stack. With no pairs it writes an unchanged copy.
        String s = new String(Files.readAllBytes(new File("stubs/data/config.json").toPath()), UTF_8);
        // String.replace swaps every occurrence. Pairs are read two at a time, so an odd count
        // throws ArrayIndexOutOfBoundsException at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) s = s.replace(pairs[i], pairs[i + 1]);
        Files.write(new File(data, "config.json").toPath(), s.getBytes(UTF_8));
    }

    /**
     * Tests replace this with TABS, their new entries and `], "old": [`. The original entries and
     * their closing bracket then become an array under "old", and the JSON stays valid: one tab
     * gives "index_fragment": [{...}], "old": [ ...original... ].
     */
    static final String TABS = "\"index_fragment\": [";

    @Before
    public void reset() throws Exception {
        // With no pairs this rewrites config.json to the stubs/data original, undoing the previous
        // test's changes.
        config();
    }

    static MainActivity home() {
        // The tabs only exist after the config reply reaches the main looper. waitFor idles until
        // the pager has an adapter and fails after five seconds. The extra 300 ms lets work posted
        // by the pages finish.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.id_stickynavlayout_viewpager) != null
                && pager(a).getAdapter() != null));
        idle(300);
        return a;
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.id_stickynavlayout_viewpager);
    }

    static Fragment page(MainActivity a, int i) {
        // Asks the adapter for the page object at position i, the same call the pager itself
        // makes.
        return (Fragment) pager(a).getAdapter().instantiateItem(pager(a), i);
    }

    static List<String> titles(Activity a) {
        // Only visible, non-empty texts under the tab strip are listed, so hidden or empty title
        // views are left out.
        return texts(a.findViewById(R.id.id_stickynavlayout_indicator));
    }

    /** The first view under v showing text. */
    static View find(View v, String text) {
        // Searches depth-first, parent before children, and matches the whole text exactly.
        // Returns null when nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tabsComeFromTheConfigWithTheDefaultSelected() {
        MainActivity a = home();
        ViewPager pager = pager(a);
        assertEquals(Arrays.asList("推荐", "广播", "电视"), titles(a));
        // The default tab is index 1 here, not the first.
        assertEquals(1, pager.getCurrentItem());
        // Exact class check: the first tab's page is a plain Fragment, not a subclass like the
        // radio and TV pages.
        assertEquals(Fragment.class, page(a, 0).getClass());
        assertTrue(page(a, 1) instanceof ListenRadioFragment);
        assertTrue(page(a, 2) instanceof WatchTvFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_layout).findViewById(R.id.navibar).getVisibility());
        // The edge shadows follow the current item. At 1 the left shadow shows, at the last item
        // (2) the right one is gone, and at 0 the left one is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.shadow_left).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, a.findViewById(R.id.shadow_right).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.GONE, a.findViewById(R.id.shadow_left).getVisibility());
        // Loading a usable config sets this flag in app_preference. The empty-config test checks
        // that it stays false.
        assertTrue(a.getSharedPreferences("app_preference", 0).getBoolean("isFisrtToConfig", false));
        // As a linked page: the plain navigator bar.
        FragmentDisplayActivity d = Robolectric.buildActivity(FragmentDisplayActivity.class,
                new Intent().putExtra("url", "magapp://index")).setup().get();
        idle(300);
        assertEquals(View.VISIBLE, d.findViewById(R.id.navigator_bar).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.top_layout).findViewById(R.id.navibar).getVisibility());
        assertEquals(Arrays.asList("推荐", "广播", "电视"), titles(d));
    }

    @Test
    public void columnPickerMovesThePager() {
        MainActivity a = home();
        Object adapter = pager(a).getAdapter();
        // moredd opens the column picker as a PopupWindow. The first child of its content holds
        // one TextView per tab, in pager order.
        a.findViewById(R.id.moredd).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(Arrays.asList("推荐", "广播", "电视"), texts(list));
        // The current tab (index 1) is coloured link and the others grey_dark.
        assertEquals(a.getColor(R.color.link), ((TextView) list.getChildAt(1)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.grey_dark), ((TextView) list.getChildAt(2)).getCurrentTextColor());
        // Picking a column only moves the pager: assertSame shows the adapter is kept, unlike
        // after a config change.
        list.getChildAt(2).performClick();
        assertEquals(2, pager(a).getCurrentItem());
        assertSame(adapter, pager(a).getAdapter());
    }

    @Test
    public void changedUniqidsRebuildTheTabs() throws Exception {
        MainActivity a = home();
        Object adapter = pager(a).getAdapter();
        // Three tabs whose uniqids are not in the original config. The original entries move under
        // "old".
        config(TABS, TABS + "{\"uniqid\": \"news\", \"name\": \"要闻\"}, {\"uniqid\": \"a\", \"name\": \"A\"},"
                + " {\"uniqid\": \"b\", \"name\": \"B\"}], \"old\": [");
        // A null task means nothing waits on the result, so idle(500) gives the reply time to
        // arrive.
        Ioc.get(ConfigService.class).loadConfig(null);
        idle(500);
        // The event carries the index to show. After it the pager has a new adapter, the new
        // titles and item 2 selected.
        Ioc.get(EventBus.class).fireEvent("index_fragment_change", 2);
        assertNotSame(adapter, pager(a).getAdapter());
        assertEquals(Arrays.asList("要闻", "A", "B"), titles(a));
        assertEquals(2, pager(a).getCurrentItem());
    }

    @Test
    public void oneTabHidesTheStripUnlessThePickerIsOn() throws Exception {
        // A single tab. With the stub's column setting of 1 the strip stays visible because the
        // picker is on.
        String one = TABS + "{\"uniqid\": \"one\", \"name\": \"一\"}], \"old\": [";
        config(TABS, one);
        assertEquals(View.VISIBLE, home().findViewById(R.id.id_stickynavlayout_indicator).getVisibility());
        // Swapping the text `column": 1` to 0 turns the picker off, and then both the strip and
        // the moredd button are gone.
        config(TABS, one, "column\": 1", "column\": 0");
        MainActivity a = home();
        assertEquals(View.GONE, a.findViewById(R.id.id_stickynavlayout_indicator).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.moredd).getVisibility());
    }

    @Test
    public void emptyConfigBuildsNoTabsAndReportsTheNotes() throws Exception {
        // With index_fragment set to null no tabs can be built. home() is not used because the
        // pager would never get an adapter.
        config(TABS, "\"index_fragment\": null, \"old\": [");
        Umeng.errors.clear();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app reports a Throwable to MobclickAgent after the config reply, so the test waits
        // for it.
        assertTrue(waitFor(() -> !Umeng.errors.isEmpty()));
        assertNull(pager(a).getAdapter());
        // The error message is a JSON object of six notes: the config used (empty after its
        // prefix), a successful load, the flag still false, and confirm true.
        JSONObject notes = JSON.parseObject(Umeng.errors.get(0).getMessage());
        assertEquals("usedConfig:", notes.getString("usedConfig"));
        assertEquals("loadConfig:success", notes.getString("loadConfig"));
        assertEquals("false", notes.getString("isFisrtToConfig"));
        assertEquals(6, notes.size());
        assertTrue(notes.getBoolean("confirm"));
        // The flag is not set when the config gives no tabs.
        assertFalse(a.getSharedPreferences("app_preference", 0).getBoolean("isFisrtToConfig", false));
    }

    @Test
    public void pullingDownRefreshesTheCurrentPage() {
        MainActivity a = home();
        NewRefreshScollStickyNavLayout sticky = a.findViewById(R.id.sticky);
        TextView tips = a.findViewById(R.id.tips);
        View box = a.findViewById(R.id.box);
        // Scrolled to the top so the downward drag pulls the refresh header and does not scroll
        // content.
        sticky.scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        // Down at y=400, then 40 moves of 20 px every 16 ms, ending at y=1200: an 800 px drag.
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 400, 0));
        for (int i = 1; i <= 40; i++) {
            sticky.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 500, 400 + i * 20, 0));
            // After 15 moves (300 px) the tip still shows the pull text. By 800 px it has switched
            // to the release text, and the header box has height.
            if (i == 15) assertEquals("下拉刷新", tips.getText().toString());
        }
        assertEquals("松开加载", tips.getText().toString());
        assertTrue(box.getLayoutParams().height > 0);
        // Releasing starts the refresh.
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 500, 1200, 0));
        assertEquals("加载中...", tips.getText().toString());
        // A tap on the header while it loads leaves it loading.
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_DOWN, 500, 100, 0));
        sticky.dispatchTouchEvent(MotionEvent.obtain(t, t + 540, MotionEvent.ACTION_UP, 500, 100, 0));
        // The load is still running after 400 ms but done within 1200 ms. At the end the header
        // box collapses to height 0.
        idle(400);
        assertEquals("加载中...", tips.getText().toString());
        idle(800);
        assertEquals("刷新完成", tips.getText().toString());
        assertEquals(0, box.getLayoutParams().height);
    }

    @Test
    public void tappingTheCurrentTitleRefreshesItsList() {
        MainActivity a = home();
        // Page 1, the default tab, is the page shown, and its list is a DataPageAdapter.
        ListView listV = page(a, 1).getView().findViewById(R.id.listview);
        DataPageAdapter list = (DataPageAdapter) listV.getAdapter();
        boolean[] loaded = {false};
        // The callback records the next successful load.
        list.setTempOnLoadSuccessCallBack((task, p) -> loaded[0] = true);
        // Clicking the title of the tab already shown reloads that page's list and does not switch
        // pages.
        find(a.findViewById(R.id.id_stickynavlayout_indicator), "广播").performClick();
        assertTrue(waitFor(() -> loaded[0]));
    }
}
