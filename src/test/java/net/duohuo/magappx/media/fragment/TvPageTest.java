package net.duohuo.magappx.media.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.AppRun;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.stub.MagServer;

@RunWith(RobolectricTestRunner.class)
public class TvPageTest extends AppRun {
    /**
     * Parallel arrays: index j gives the container and the overlay view of the j-th tile in a grid
     * row.
     */
    static final int[] TILES = {R.id.layout1, R.id.layout2, R.id.layout3}, FGS = {R.id.fg_1, R.id.fg_2, R.id.fg_3};

    static WatchTvFragment linked(String style) {
        // The style is read when the fragment is built, so it must be set before the activity is
        // created.
        Ioc.get(SiteConfig.class).ali_tv_style = style;
        FragmentDisplayActivity a = Robolectric.buildActivity(FragmentDisplayActivity.class, new Intent().putExtra("url", "magapp://tv")).setup().get();
        WatchTvFragment f = (WatchTvFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_display_container);
        // More than one row on page 0 means the first group's list has been filled, not only that
        // the player started.
        assertTrue(waitFor(() -> plays(f, 1) && list(f, 0).getChildCount() > 1));
        return f;
    }

    /**
     * The channel id ends the live address: channel 6 plays when the source ends /6.m3u8 and the
     * view reports state 3.
     */
    static boolean plays(WatchTvFragment f, int channel) {
        return f.videoView.getLiveSource() != null && f.videoView.getState() == 3
                && f.videoView.getLiveSource().getUri().endsWith("/" + channel + ".m3u8");
    }

    static ListView list(WatchTvFragment f, int page) {
        // Null while the page is not built yet; otherwise the list inside that page's view.
        return f.fragments.size() > page ? f.fragments.get(page).getView().findViewById(R.id.listview) : null;
    }

    /** Row i bound afresh (a shown row's animation stops on relayout here, the window counting as hidden). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static boolean running(View icon) {
        // Needs an icon whose drawable is an AnimationDrawable; true only when the icon is visible
        // and its animation is running.
        return icon.getVisibility() == View.VISIBLE && ((AnimationDrawable) ((ImageView) icon).getDrawable()).isRunning();
    }

    /** Per tile of each grid row: x not shown, + overlay shown, - none. */
    static String tiles(ListView list) {
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int j = 0; j < 3; j++) {
                View row = list.getChildAt(i);
                s += row.findViewById(TILES[j]).getVisibility() != View.VISIBLE ? "x"
                        : row.findViewById(FGS[j]).getVisibility() == View.VISIBLE ? "+" : "-";
            }
            // Each grid row ends with a space, so page 0 with five channels gives +-- --x: two
            // rows, the sixth slot hidden.
            s += " ";
        }
        return s;
    }

    @Test
    public void listStyleShowsGroupsAndPlaysFirstChannel() {
        WatchTvFragment f = linked("0");
        assertEquals(Arrays.asList("央视", "卫视"), texts(f.magicIndicator));
        ListView list = list(f, 0);
        // The first four texts are name and state label of rows 0 and 1: row 0 is the playing
        // channel, row 1 is not.
        assertEquals(Arrays.asList("综合频道", "播放中", "财经频道", "点击播放"), texts(list).subList(0, 4));
        View row = row(list, 0);
        // The playing row's name takes the link colour and its icon animates, while row 1's icon
        // is gone.
        assertEquals(ContextCompat.getColor(f.getContext(), R.color.link), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        assertTrue(running(row.findViewById(R.id.play_icon)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.play_icon).getVisibility());
        assertTrue(f.videoView.getCoverUri().endsWith("bg.png"));
        // With channel 1 playing the seekbar is shown; the next test expects it hidden once
        // channel 2 plays.
        assertTrue(f.videoView.getControlView().isSeekbarShown());
        // The video box spans the screen width at 16:9: for 1080 pixels the height is 1080 * 9 /
        // 16 = 607, integer division dropping the half.
        int w = f.getResources().getDisplayMetrics().widthPixels;
        assertEquals(w, f.videoPayBoxV.getLayoutParams().width);
        assertEquals(w * 9 / 16, f.videoPayBoxV.getLayoutParams().height);
    }

    @Test
    public void tappingRowOrTurningPagePlaysIt() {
        // An empty style must still lay out as a list with name and state labels.
        WatchTvFragment f = linked("");
        // Row 1 is channel 2; after the tap its label must read as playing and row 0's as not.
        list(f, 0).getChildAt(1).performClick();
        assertTrue(waitFor(() -> plays(f, 2)));
        assertFalse(f.videoView.getControlView().isSeekbarShown());
        assertTrue(waitFor(() -> texts(list(f, 0)).subList(0, 4).equals(Arrays.asList("综合频道", "点击播放", "财经频道", "播放中"))));
        // Turning to page 1 plays that page's first channel, 6.
        f.pageView.setCurrentItem(1);
        assertTrue(waitFor(() -> plays(f, 6) && texts(list(f, 1)).subList(0, 2).equals(Arrays.asList("东方卫视", "播放中"))));
    }

    @Test
    public void gridStyleRowsOfThreeAndTapPlaysTile() {
        WatchTvFragment f = linked("2");
        // Five channels make two rows of three with the last slot hidden; the overlay sits on the
        // first tile, channel 1.
        assertEquals("+-- --x ", tiles(list(f, 0)));
        assertTrue(running(row(list(f, 0), 0).findViewById(R.id.play1)));
        assertEquals(View.GONE, row(list(f, 0), 0).findViewById(R.id.play2).getVisibility());
        f.pageView.setCurrentItem(1);
        // Page 1 has seven channels: rows 6-8, 9-11 and 12 with two hidden slots.
        assertTrue(waitFor(() -> plays(f, 6) && tiles(list(f, 1)).equals("+-- --- -xx ")));
        // Tile 2 of row 1 is channel 10; the overlay moves there and page 0 loses its own.
        list(f, 1).getChildAt(1).findViewById(R.id.layout2).performClick();
        assertTrue(waitFor(() -> plays(f, 10)));
        assertTrue(waitFor(() -> tiles(list(f, 1)).equals("--- -+- -xx ") && tiles(list(f, 0)).equals("--- --x ")));
    }

    @Test
    public void bottomTabOfOneGroupInGridFromConfig() throws Exception {
        // Stub data is copied to a temp directory so the edits below leave the shared files
        // untouched.
        File d = Files.createTempDirectory("tv").toFile();
        for (File f : new File("stubs/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(d, f.getName()).toPath());
        }
        File config = new File(d, "config.json");
        // The replace needs the exact text "ali_tv_style": "0" in config.json; if the text
        // differs, the style stays unchanged.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("\"ali_tv_style\": \"0\"", "\"ali_tv_style\": \"2\"").getBytes("UTF-8"));
        JSONObject tv = JSON.parseObject(new String(Files.readAllBytes(new File(d, "tv.json").toPath()), "UTF-8"));
        // Removing the first group leaves one, and dropping its channel at index 6 leaves six
        // channels, two full grid rows.
        tv.getJSONArray("groups").remove(0);
        tv.getJSONArray("groups").getJSONObject(0).getJSONArray("channels").remove(6);
        Files.write(new File(d, "tv.json").toPath(), tv.toJSONString().getBytes("UTF-8"));
        MagServer s = MagServer.start(d, 0);
        // Production API calls go to the new server, so MainActivity loads the edited files.
        Net.redirect(API.PRODUCTION, s.address());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> a.getCurrentPage() != null));
        a.selectTab(2);
        a.getSupportFragmentManager().executePendingTransactions();
        WatchTvFragment f = (WatchTvFragment) a.getCurrentPage();
        assertTrue(waitFor(() -> plays(f, 6) && list(f, 0) != null && tiles(list(f, 0)).equals("+-- --- ")));
        // With a single group the indicator is hidden, and as a tab the page shows its title bar.
        assertEquals(View.GONE, f.magicIndicator.getVisibility());
        assertEquals(Arrays.asList("电视"), texts(f.navibarView));
        s.stop();
    }
}
