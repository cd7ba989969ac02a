package net.duohuo.magappx.media.fragment;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.AliPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import net.duohuo.magapp.R;
import net.duohuo.magappx.AppRun;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.MainActivity;
import net.duohuo.magappx.video.fragment.FragmentLifecycle;

@RunWith(RobolectricTestRunner.class)
public class RadioPageTest extends AppRun {
    /**
     * Controller from the latest linked() call, kept so the focus and destroy steps can drive that
     * same activity.
     */
    ActivityController<FragmentDisplayActivity> linked;

    /**
     * True only when a player exists, is in state 3 and its source address ends with the name plus
     * .m3u8; fm101 matches an address ending fm101.m3u8, so a paused stream or another station
     * gives false.
     */
    static boolean plays(ListenRadioFragment f, String fm) {
        return f.aliPlayer != null && f.aliPlayer.getState() == 3 && f.aliPlayer.getDataSource().getUri().endsWith(fm + ".m3u8");
    }

    ListenRadioFragment linked() {
        // setup() runs create, start, resume and visible, so the fragment is fully shown before
        // the wait begins.
        linked = Robolectric.buildActivity(FragmentDisplayActivity.class, new Intent().putExtra("url", "magapp://radio")).setup();
        ListenRadioFragment f = (ListenRadioFragment) linked.get().getSupportFragmentManager().findFragmentById(R.id.fragment_display_container);
        // Page 1 exists here without turning the pager because a ViewPager builds the page next to
        // the current one; its three rows are the stations of the second group.
        assertTrue(waitFor(() -> plays(f, "fm101") && list(f, 1) != null && list(f, 1).getChildCount() == 3));
        return f;
    }

    /**
     * Finds the child fragment whose position argument equals page and returns its list; null
     * means that page has not been built yet, which callers check before reading rows.
     */
    static ListView list(ListenRadioFragment f, int page) {
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            if (c.getArguments().getInt("position") == page) {
                return ((ListenRadiaoChildrenFragment) c).listView;
            }
        }
        return null;
    }

    /**
     * One character per shown row: + when its background was made from the selected drawable, -
     * otherwise, so +- means the first of two rows is the playing station.
     */
    static String marks(ListView list) {
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView bg = list.getChildAt(i).findViewById(R.id.bg);
            s += shadowOf(bg.getDrawable()).getCreatedFromResId() == R.drawable.radiobroadcast_bg_selected ? "+" : "-";
        }
        return s;
    }

    /**
     * After the click it idles for 50 ms so posted work runs before the next check.
     */
    static void tap(View v) {
        v.performClick();
        idle(50);
    }

    @Test
    public void groupsMakeTitlesAndPagesOfStations() {
        ListenRadioFragment f = linked();
        // Each group in the served data gives one indicator title and one page, in the same order.
        assertEquals(Arrays.asList("新闻", "音乐", "交通"), texts(f.magicIndicator));
        assertEquals(Arrays.asList("新闻综合广播", "经济之声"), texts(list(f, 0)));
        assertEquals(Arrays.asList("音乐之声", "经典音乐广播", "城市民谣台"), texts(list(f, 1)));
        // Showing page 1 makes page 2 its neighbour, so only now is the third group's list built;
        // that group has no stations and shows a single placeholder row with the no-content
        // picture.
        f.pageView.setCurrentItem(1);
        assertTrue(waitFor(() -> list(f, 2) != null && list(f, 2).getChildCount() == 1));
        View empty = list(f, 2).getChildAt(0);
        assertEquals(Arrays.asList("暂无数据"), texts(empty));
        ImageView pic = (ImageView) ((android.view.ViewGroup) empty).getChildAt(0);
        assertEquals(R.drawable.exception_no_content, shadowOf(pic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void firstStationOfFirstGroupPlays() {
        ListenRadioFragment f = linked();
        // On load the first station of the first group plays: its name, background and cover are
        // set, the state icon runs its animation, only row 0 of page 0 is marked and page 1 has no
        // mark.
        assertEquals("新闻综合广播", f.nameV.getText().toString());
        assertTrue(((String) f.picV.getTag()).endsWith("bg.png"));
        assertTrue(((String) f.playPicV.getTag()).endsWith("cover.png"));
        assertTrue(f.stateV.getDrawable() == f.animationDrawable && f.animationDrawable.isRunning());
        assertEquals("+-", marks(list(f, 0)));
        assertEquals("---", marks(list(f, 1)));
    }

    @Test
    public void tappingRowPlaysItAndMovesMark() {
        ListenRadioFragment f = linked();
        // Row 1 of page 1 is the second station of the second group, whose stream ends fm202.
        tap(list(f, 1).getChildAt(1).findViewById(R.id.layout));
        assertTrue(plays(f, "fm202"));
        assertEquals("经典音乐广播", f.nameV.getText().toString());
        // Both pages must change: page 0 loses its mark as well as page 1 gaining one on its
        // middle row.
        assertTrue(waitFor(() -> marks(list(f, 0)).equals("--") && marks(list(f, 1)).equals("-+-")));
    }

    @Test
    public void coverPausesResumesAndPreparesAgain() {
        ListenRadioFragment f = linked();
        // A tap while playing pauses (state 4), stops the wave animation and swaps it out of the
        // state icon.
        tap(f.playPicV);
        assertEquals(4, f.aliPlayer.getState());
        assertFalse(f.animationDrawable.isRunning() || f.stateV.getDrawable() == f.animationDrawable);
        // Checked without idling: resuming must start the player, the cover animator and the wave
        // animation synchronously.
        f.playPicV.performClick();
        assertTrue(plays(f, "fm101") && f.animator.isStarted() && f.animationDrawable.isRunning());
        idle(50);
        // After the stream ends the player reports 5, and a cover tap must then prepare and play
        // the fm101 source again.
        f.aliPlayer.complete();
        assertEquals(5, f.aliPlayer.getState());
        tap(f.playPicV);
        assertTrue(plays(f, "fm101"));
    }

    @Test
    public void linkedPageLoadsOnceWhenShownAndBackFinishes() {
        // create().start() without resume leaves the page unshown, and no player may exist yet:
        // loading waits until the page is visible.
        linked = Robolectric.buildActivity(FragmentDisplayActivity.class, new Intent().putExtra("url", "magapp://radio")).create().start();
        ListenRadioFragment f = (ListenRadioFragment) linked.get().getSupportFragmentManager().findFragmentById(R.id.fragment_display_container);
        assertNull(f.aliPlayer);
        linked.resume().visible();
        assertTrue(waitFor(() -> plays(f, "fm101")));
        AliPlayer player = f.aliPlayer;
        // A pause and resume of the activity must keep the same player object, so the stream is
        // not loaded twice.
        linked.pause().resume();
        assertSame(player, f.aliPlayer);
        // Opened from a link, the page shows its own back icon and status-bar spacer and hides the
        // title bar used as a tab page.
        assertEquals(View.VISIBLE, f.icon_navi_back.getVisibility());
        assertEquals(View.VISIBLE, f.blankForStatue2V.getVisibility());
        assertEquals(View.GONE, f.navibarView.getVisibility());
        tap(f.icon_navi_back);
        assertTrue(linked.get().isFinishing());
    }

    @Test
    public void bottomTabPlaysAtOnceAndPausesWhenHidden() {
        // Tab 1 of MainActivity holds the radio page; executePendingTransactions makes the switch
        // take effect before the page is read.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> a.getCurrentPage() != null));
        a.selectTab(1);
        a.getSupportFragmentManager().executePendingTransactions();
        ListenRadioFragment f = (ListenRadioFragment) a.getCurrentPage();
        // The player already exists right after the switch, with no wait.
        assertNotNull(f.aliPlayer);
        assertTrue(waitFor(() -> plays(f, "fm101")));
        assertEquals(Arrays.asList("广播"), texts(f.navibarView));
        assertEquals(View.GONE, f.icon_navi_back.getVisibility());
        // Switching to tab 0 hides the page, which must pause it within 50 ms.
        a.selectTab(0);
        idle(50);
        assertEquals(4, f.aliPlayer.getState());
        // the stream finishes preparing while the page is hidden
        f.aliPlayer.prepare();
        // The prepared listener starts the player straight away (state 3); the hidden page must
        // pause it again within the 300 ms that follow.
        assertEquals(3, f.aliPlayer.getState());
        idle(300);
        assertEquals(4, f.aliPlayer.getState());
        // ... and once its view is gone
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        f.aliPlayer.prepare();
        idle(300);
        assertEquals(4, f.aliPlayer.getState());
    }

    @Test
    public void homePagerPagePausesWhenParentHiddenOrLeft() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> a.getCurrentPage() != null && a.getCurrentPage().getView() != null));
        Fragment home = a.getCurrentPage();
        ViewPager pager = home.getView().findViewById(R.id.id_stickynavlayout_viewpager);
        // The home tab's ViewPager must reach item 1; its first child fragment is taken as the
        // radio page.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1));
        ListenRadioFragment f = (ListenRadioFragment) home.getChildFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> plays(f, "fm101")));
        // Leaving the home tab pauses the radio page although only its parent was hidden.
        a.selectTab(1);
        idle(50);
        assertEquals(4, f.aliPlayer.getState());
        a.selectTab(0);
        idle(50);
        // Back on the home tab, a cover tap resumes play.
        tap(f.playPicV);
        assertTrue(plays(f, "fm101"));
        // Turning the home pager to page 2 leaves the radio page and must pause it.
        pager.setCurrentItem(2);
        idle(50);
        assertEquals(4, f.aliPlayer.getState());
    }

    @Test
    public void focusAndPauseRulesAndReleaseOnDestroy() {
        ListenRadioFragment f = linked();
        AudioManager am = (AudioManager) linked.get().getSystemService("audio");
        // The listener given with the last focus request to the shadowed AudioManager is called
        // directly to play each focus change.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        // Ducking lowers the volume to 0.2 and a gain restores 1; a transient loss leaves the
        // stream playing, while a full loss pauses it.
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, f.aliPlayer.getVolume(), 0);
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        assertEquals(1f, f.aliPlayer.getVolume(), 0);
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(plays(f, "fm101"));
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS);
        assertEquals(4, f.aliPlayer.getState());
        // Once paused, a duck no longer lowers the volume.
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(1f, f.aliPlayer.getVolume(), 0);
        // The cover tap resumes, then onFragmentPause from FragmentLifecycle must pause again.
        tap(f.playPicV);
        ((FragmentLifecycle) f).onFragmentPause();
        assertEquals(4, f.aliPlayer.getState());
        // The player is held in a local so its state can be read after destroy, where release must
        // have brought it to state 0.
        AliPlayer player = f.aliPlayer;
        linked.pause().stop().destroy();
        assertEquals(0, player.getState());
    }
}
