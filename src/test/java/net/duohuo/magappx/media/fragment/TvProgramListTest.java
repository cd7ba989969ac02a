/*
 * Robolectric tests for the TV page in style 1, where each page shows a group's channels in a
 * strip and the selected channel's schedule for a chosen date. Before the class runs, the stub
 * data is copied, programs.json and tv.json are rewritten around the current minute, and the
 * shared server is restarted on that copy. Tests then check row marks, the date strip's colours,
 * which programme address plays, the queue in currentArray of programmes still to come, fallback
 * to a channel's own link, back handling in full screen, and rotation, focus and release as a
 * bottom tab.
 */
package net.duohuo.magappx.media.fragment;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.aliyunplayer.util.AliyunScreenMode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.Arrays;

import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.magapp.R;
import net.duohuo.magappx.AppRun;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.stub.MagServer;

@RunWith(RobolectricTestRunner.class)
public class TvProgramListTest extends AppRun {
    /**
     * Colour a selected date's label must have, compared by value with the rendered text colour.
     */
    static final int LINK = 0xff3a7bd5;
    /**
     * Minute of the day when the schedule was written; the current programme p2 starts here.
     */
    static int m;
    ActivityController<FragmentDisplayActivity> linked;

    /**
     * Minutes to HH:MM, so 605 gives 10:05 and 1440 gives 24:00.
     */
    static String hm(int m) {
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /**
     * One channel in fastjson's lenient single-quoted form: ch(201) has id 201, name c201 and a
     * link ending /s/201, which is what plays when a channel has no schedule.
     */
    static String ch(int i) {
        return "{id:'" + i + "',name:'c" + i + "',link:'https://app.example/s/" + i + "',cover_pic_url:'x'}";
    }

    /** Group 1: c201, c202 with an ended, a current (from minute m) and a later programme, c203 with none; group 2: c204 alone. */
    @BeforeClass
    public static void serveCopy() throws Exception {
        File d = Files.createTempDirectory("tv").toFile();
        for (File f : new File("stubs/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(d, f.getName()).toPath());
        }
        m = LocalTime.now().toSecondOfDay() / 60;
        // Capped at 1440 so a run near midnight still writes valid times: at minute 1439, p2 runs
        // 23:59 to 24:00 and p3 starts and ends at 24:00.
        int n = Math.min(m + 30, 1440);
        String s = "[{name:'p1',start:'00:00',end:'" + hm(m) + "'},{name:'p2',start:'" + hm(m) + "',end:'" + hm(n)
                + "'},{name:'p3',start:'" + hm(n) + "',end:'24:00'}]";
        // Only channels 201 and 202 get schedules; 203 and 204 have none.
        Files.write(new File(d, "programs.json").toPath(), ("{schedules:{'201':" + s + ",'202':" + s + "}}").getBytes());
        Files.write(new File(d, "tv.json").toPath(), ("{groups:[{id:'1',name:'A',channels:[" + ch(201) + "," + ch(202) + ","
                + ch(203) + "]},{id:'2',name:'B',channels:[" + ch(204) + "]}]}").getBytes());
        // The inherited server is stopped and replaced so later requests read this copy.
        server.stop();
        server = MagServer.start(d, 0);
        System.setProperty("mag.server", server.address());
    }

    WatchTvFragment linked() {
        // Style 1 selects the programme-list layout, read when the fragment is built.
        Ioc.get(SiteConfig.class).ali_tv_style = "1";
        linked = Robolectric.buildActivity(FragmentDisplayActivity.class, new Intent().putExtra("url", "magapp://tv")).setup();
        WatchTvFragment f = (WatchTvFragment) linked.get().getSupportFragmentManager().findFragmentById(R.id.fragment_display_container);
        // Row 1 playing means today's schedule has loaded and the current programme has started.
        assertTrue(waitFor(() -> playing(f, 0, 1)));
        return f;
    }

    static WatchTvProgramListStyleFragment page(WatchTvFragment f, int i) {
        return (WatchTvProgramListStyleFragment) f.fragments.get(i);
    }

    /** Programme i of the page's list plays. */
    static boolean playing(WatchTvFragment f, int page, int i) {
        // False until the page, its adapter and row i exist, so waitFor can poll before loading
        // ends.
        if (f.fragments.size() <= page || page(f, page).adapter == null || page(f, page).adapter.getValues().size() <= i) return false;
        JSONObject p = (JSONObject) ((TypeBean) page(f, page).adapter.getValues().get(i)).getData();
        // A programme plays when the live address ends with its start_time and end_time as query
        // values, which tells it apart from a channel stream.
        return f.videoView.getState() == 3 && f.videoView.getLiveSource().getUri().endsWith("?start=" + p.get("start_time") + "&end=" + p.get("end_time"));
    }

    static View row(WatchTvProgramListStyleFragment p, int i) {
        return p.adapter.getView(i, null, p.listView);
    }

    /** Each row's mark, * for the dot, | for a line hidden at the top or bottom. */
    static String marks(WatchTvProgramListStyleFragment p) {
        // For today's schedule the result is |回放 直播* 未开播|: the first row has no top line, the live
        // row has the dot, the last row has no bottom line.
        String s = "";
        for (int i = 0; i < p.adapter.getCount(); i++) {
            View r = row(p, i);
            s += (r.findViewById(R.id.topline).getVisibility() == View.VISIBLE ? "" : "|") + ((TextView) r.findViewById(R.id.play_btn)).getText()
                    + (r.findViewById(R.id.current_dot).getVisibility() == View.VISIBLE ? "*" : "")
                    + (r.findViewById(R.id.bottomline).getVisibility() == View.VISIBLE ? " " : "|");
        }
        return s;
    }

    static int weekColor(WatchTvProgramListStyleFragment p, int i) {
        // Text colour of the first child of day cell i; cell 6 is today and lower cells are
        // earlier days.
        return ((TextView) ((ViewGroup) p.weeklayout.getChildAt(i)).getChildAt(0)).getCurrentTextColor();
    }

    static void tap(View v, int id) {
        v.findViewById(id).performClick();
        idle(50);
    }

    @Test
    public void liveLoadPlaysProgrammeOnNowAndQueuesLater() {
        WatchTvFragment f = linked();
        WatchTvProgramListStyleFragment p = page(f, 0);
        assertEquals("|回放 直播* 未开播|", marks(p));
        assertEquals(hm(m), ((TextView) row(p, 1).findViewById(R.id.time)).getText().toString());
        // While p2 plays, the queue holds only p3.
        assertEquals("p3", f.currentArray.getJSONObject(0).getString("name"));
        assertEquals(1, f.currentArray.size());
        // The last of the day cells reads today, in the link colour, while day 5 has the plain
        // colour.
        assertEquals("今天", texts(p.weeklayout.getChildAt(6)).get(0));
        assertEquals(LINK, weekColor(p, 6));
        assertEquals(0xff909199, weekColor(p, 5));
        // The channel strip shows all three channels of group A.
        assertEquals(3, p.recyclerView.getChildCount());
        // Binding a new holder reads the play tag and icon animation exactly as the adapter sets
        // them for channel 0.
        RecyclerView.ViewHolder h = p.recyclerCommonAdapter.createViewHolder(p.recyclerView, 0);
        p.recyclerCommonAdapter.bindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.play_tag).getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) h.itemView.findViewById(R.id.icon)).getDrawable()).isRunning());
        assertEquals(View.GONE, p.recyclerView.getChildAt(1).findViewById(R.id.play_tag).getVisibility());
        // The list scrolls so the live row, position 1, is the first one shown.
        assertTrue(waitFor(() -> p.listView.getFirstVisiblePosition() == 1));
        // When the live programme ends, play moves on to p3 and the queue empties.
        f.videoView.complete();
        assertTrue(waitFor(() -> playing(f, 0, 2) && f.currentArray.isEmpty()));
        // Tapping the live row again plays p2 and puts p3 back in the queue.
        tap(row(p, 1), R.id.play_btn);
        assertTrue(waitFor(() -> playing(f, 0, 1) && f.currentArray.size() == 1));
    }

    @Test
    public void earlierDateLoadsWithoutPlayingAndPlaysFromTap() {
        WatchTvFragment f = linked();
        WatchTvProgramListStyleFragment p = page(f, 0);
        // Day cell 2 is an earlier date, so every programme has ended and all rows show the replay
        // label.
        p.weeklayout.getChildAt(2).performClick();
        assertTrue(waitFor(() -> marks(p).equals("|回放 回放 回放|")));
        assertEquals(LINK, weekColor(p, 2));
        assertEquals(0xff909199, weekColor(p, 6));
        // Picking a date must not change what plays; the address is compared again after 200 ms.
        String live = f.videoView.getLiveSource().getUri();
        idle(200);
        assertEquals(live, f.videoView.getLiveSource().getUri());
        tap(row(p, 0), R.id.play_btn);
        // Playing the first past programme queues the two after it.
        assertTrue(waitFor(() -> playing(f, 0, 0) && f.currentArray.size() == 2));
        assertEquals("|回放* 回放 回放|", marks(p));
        // Tapping channel 0 in the strip returns to today's schedule and plays its live programme.
        tap(p.recyclerView.getChildAt(0), R.id.pic);
        assertTrue(waitFor(() -> marks(p).equals("|回放 直播* 未开播|") && playing(f, 0, 1)));
        assertEquals(LINK, weekColor(p, 6));
        live = f.videoView.getLiveSource().getUri();
        // A programme not started yet gives a toast and keeps the current stream.
        tap(row(p, 2), R.id.play_btn);
        assertEquals("当前节目暂未开播", ShadowToast.getTextOfLatestToast());
        idle(200);
        assertEquals(live, f.videoView.getLiveSource().getUri());
        // A programme tapped, then a channel played before its address comes: the channel stays.
        row(p, 0).findViewById(R.id.play_btn).performClick();
        f.setPlayData(JSON.parseObject(ch(204)));
        // The 300 ms give the programme address time to arrive, and it must not replace the
        // channel stream or fill the queue.
        idle(300);
        assertTrue(f.videoView.getLiveSource().getUri().endsWith("/s/204") && f.currentArray.isEmpty());
    }

    @Test
    public void emptyScheduleFallsBackToChannelStream() {
        WatchTvFragment f = linked();
        WatchTvProgramListStyleFragment p = page(f, 0);
        // Channel c203 has no schedule, so its own link plays and the list shows only the
        // empty-schedule row.
        tap(p.recyclerView.getChildAt(2), R.id.pic);
        assertTrue(waitFor(() -> f.videoView.getLiveSource().getUri().endsWith("/s/203")));
        assertEquals(Arrays.asList("暂无节目单"), texts(p.listView));
        assertEquals(View.VISIBLE, p.recyclerView.getChildAt(2).findViewById(R.id.play_tag).getVisibility());
        assertEquals(View.GONE, p.recyclerView.getChildAt(0).findViewById(R.id.play_tag).getVisibility());
        // Without the dates (their load failed) a channel tap only moves the mark.
        p.weekarray = null;
        tap(p.recyclerView.getChildAt(0), R.id.pic);
        // The play tag moves to channel 0 even though no dates are there to load.
        assertEquals(View.VISIBLE, p.recyclerView.getChildAt(0).findViewById(R.id.play_tag).getVisibility());
        // Page 1 holds group B, whose only channel c204 has no schedule; its link plays and that
        // page's strip is hidden.
        f.pageView.setCurrentItem(1);
        assertTrue(waitFor(() -> f.videoView.getLiveSource().getUri().endsWith("/s/204")));
        assertEquals(View.GONE, page(f, 1).recyclerView.getVisibility());
    }

    @Test
    public void backLeavesFullScreenFirstAndNothingWhileLocked() {
        WatchTvFragment f = linked();
        // Landscape plus lock puts the player in locked full screen, where back must leave the
        // mode as Full.
        f.videoView.changedToLandscape(true);
        f.videoView.lockScreen(true);
        linked.get().onBackPressed();
        assertEquals(AliyunScreenMode.Full, f.videoView.getmCurrentScreenMode());
        // Once unlocked, back only returns to Small and leaves the activity open; the back icon
        // then finishes it.
        f.videoView.lockScreen(false);
        linked.get().onBackPressed();
        assertEquals(AliyunScreenMode.Small, f.videoView.getmCurrentScreenMode());
        assertFalse(linked.get().isFinishing());
        tap(f.getView(), R.id.icon_navi_back);
        assertTrue(linked.get().isFinishing());
    }

    @Test
    public void bottomTabTurnsFocusHidingAndDestroy() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertTrue(waitFor(() -> a.getCurrentPage() != null));
        a.selectTab(2);
        a.getSupportFragmentManager().executePendingTransactions();
        WatchTvFragment f = (WatchTvFragment) a.getCurrentPage();
        assertTrue(waitFor(() -> f.videoView.getState() == 3));
        View bar = a.findViewById(R.id.main_tab_bar);
        // Switching qualifiers and calling configurationChange plays a rotation: landscape sets
        // the fullscreen flag and hides the tab bar, portrait clears the flag and shows the bar
        // again.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.GONE, bar.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, bar.getVisibility());
        AudioManager am = (AudioManager) a.getSystemService("audio");
        OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        // As on the radio page, a duck lowers the volume to 0.2, a gain restores 1 and a full loss
        // pauses.
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, f.videoView.getPlayer().getVolume(), 0);
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertEquals(1f, f.videoView.getPlayer().getVolume(), 0);
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS);
        assertEquals(4, f.videoView.getState());
        // The player is restarted directly so the tab switch that follows has something to pause.
        f.videoView.getPlayer().start();
        a.selectTab(0);
        idle(50);
        assertEquals(4, f.videoView.getState());
        // Destroy must drop the player and abandon focus with the fragment itself as the listener.
        c.pause().stop().destroy();
        assertNull(f.videoView.getPlayer());
        assertSame(f, shadowOf(am).getLastAbandonedAudioFocusListener());
    }
}
