/*
 * Robolectric tests of LiveDetailActivity's interaction list against the room data the server
 * gives. They cover how a row draws the sender's name with badges and a clickable span, the user
 * card shown on a name tap, and the red packet flow. open() sets the signed-in user, loads the
 * config, builds the room and waits for the server's three rows. The helpers then read rows, their
 * name spans and the latest popup.
 */
package net.duohuo.magappx.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.AppRun;
import net.duohuo.magappx.common.view.CommentRedPacketPopupWindow;
import net.duohuo.magappx.live.dataview.LiveInteractRedpackDataView;
import net.duohuo.magappx.live.popup.LiveUserCardPopupWindow;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.duohuo.magappx.video.videorecord.util.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends AppRun {
    LiveDetailActivity room;
    ListView list;

    /** Loads the config as the launcher does, signs in user ("" for nobody) and opens room 1. */
    void open(String user) {
        // Set before the activity is built, so the room sees this user from the start. Tests
        // change it later to switch users.
        Ioc.get(UserPreference.class).userId = user;
        assertTrue(loadConfig());
        room = Robolectric.buildActivity(LiveDetailActivity.class).setup().get();
        list = room.findViewById(R.id.live_list);
        assertTrue(waitFor(() -> list.getChildCount() == 3));
    }

    TextView nameView(int row) {
        return list.getChildAt(row).findViewById(R.id.name);
    }

    Spanned name(int row) {
        return (Spanned) nameView(row).getText();
    }

    int nameColor(Spanned name) {
        TextPaint paint = new TextPaint();
        // The colour is read by letting the first ClickableSpan style a fresh TextPaint.
        name.getSpans(0, name.length(), ClickableSpan.class)[0].updateDrawState(paint);
        return paint.getColor();
    }

    PopupWindow popup() {
        // The application's most recent popup, or null if none has been shown.
        return shadowOf(room.getApplication()).getLatestPopupWindow();
    }

    void tap(View packet) {
        packet.performClick();
        // Gives posted work and popups 50 ms on the main looper.
        idle(50);
    }

    @Test
    public void rowsShowNameBadgesAndPacket() {
        open("");
        // Row 0 cuts the long name with "..." and ends it with the colon. It has no badges.
        assertEquals(Arrays.asList("春江花月夜里的听风...：", "恭喜发财，大吉大利", "拼手气红包"), texts(list.getChildAt(0)));
        assertEquals(0, name(0).getSpans(0, name(0).length(), ImageSpan.class).length);
        assertEquals(0xFF9DAED7, nameColor(name(0)));
        Spanned admin = name(1);
        assertEquals("M\uFFFC\uFFFC直播管理员：", admin.toString());
        ImageSpan[] icons = admin.getSpans(0, admin.length(), ImageSpan.class);
        assertEquals(3, icons.length);
        assertEquals(0, admin.getSpanStart(icons[2]));
        assertEquals(R.drawable.live_manager_icon, shadowOf(icons[2].getDrawable()).getCreatedFromResId());
        ClickableSpan click = admin.getSpans(0, admin.length(), ClickableSpan.class)[0];
        assertEquals(3, admin.getSpanStart(click));
        assertEquals(admin.length(), admin.getSpanEnd(click));
        assertEquals("\uFFFC会员阿福：", name(2).toString());
        assertEquals(0xFFE0A030, nameColor(name(2)));
        // A row built directly from JSON: the name with & < > is shown as is, and with no badges
        // it is clickable from 0.
        LiveInteractRedpackDataView row = new LiveInteractRedpackDataView(room);
        row.setData(JSON.parseObject("{content: {user: {id: '7', name: 'A&B<C>'}}}"));
        Spanned plain = (Spanned) ((TextView) row.getRootView().findViewById(R.id.name)).getText();
        assertEquals("A&B<C>：", plain.toString());
        assertEquals(0, plain.getSpanStart(plain.getSpans(0, plain.length(), ClickableSpan.class)[0]));
    }

    @Test
    public void tappingTheNameShowsTheUserCard() {
        open("");
        TextView v = nameView(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and up at the centre of the name is a tap on its ClickableSpan. The card then
            // shows the full name that the row cut short.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        assertTrue(waitFor(() -> popup() instanceof LiveUserCardPopupWindow));
        assertTrue(popup().isShowing());
        assertEquals(Arrays.asList("春江花月夜里的听风看雨人"), texts(popup().getContentView()));
    }

    @Test
    public void packetOpensOnceForEachUserThenShowsItsResult() {
        open("");
        View packet = list.getChildAt(0).findViewById(R.id.redpacket);
        tap(packet);
        // When signed out, the packet only shows a toast and no popup.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(popup());

        Ioc.get(UserPreference.class).userId = "4";
        tap(packet);
        PopupWindow popup = popup();
        assertTrue(popup instanceof CommentRedPacketPopupWindow && popup.isShowing());
        // Content child 1 opens the packet. The popup closes, the opened flag is stored for user 4
        // and packet 9001, and a fourth row from user 4 with the packet's text is added.
        tap(((ViewGroup) popup.getContentView()).getChildAt(1));
        assertFalse(popup.isShowing());
        assertTrue(Ioc.get(SharedPreferencesUtil.class).getLiveRedpacked("4", "9001"));
        assertTrue(waitFor(() -> room.adapter.getCount() == 4));
        JSONObject comment = (JSONObject) ((TypeBean) room.adapter.getValues().get(3)).getData();
        assertEquals("4", SafeJsonUtil.getString(comment, "content.user.id"));
        assertEquals("恭喜发财，大吉大利", SafeJsonUtil.getString(comment, "content.extra.des"));

        // Once the packet is opened, a tap opens its result page by URL and no new popup.
        tap(packet);
        assertEquals(server.address() + "/mag/livevideo/v2/video/redpacket?id=9001",
                shadowOf(room).getNextStartedActivity().getDataString());
        assertTrue(popup == popup());

        Ioc.get(UserPreference.class).userId = "2";
        // The flag is kept per user, so user 2 gets a fresh popup.
        tap(packet);
        assertTrue(popup() != popup && popup().isShowing());
    }
}
