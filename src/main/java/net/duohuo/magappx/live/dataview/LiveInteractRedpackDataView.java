/*
 * Shows one red-packet message in a live room's interaction list. bindView builds the sender line
 * as styled text: an optional manager icon, the user's group icons, the escaped name and a colon.
 * A clickable span over the name fetches the user's profile and opens a card popup, and a touch
 * listener on the name view delivers those span clicks. Tapping the packet first requires login.
 * It then either opens a claim popup or, if local storage flags the packet for this user, opens
 * the packet's page by id.
 */
package net.duohuo.magappx.live.dataview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.common.base.IconImageGet;
import net.duohuo.magappx.common.util.TextFaceUtil;
import net.duohuo.magappx.common.view.CommentRedPacketPopupWindow;
import net.duohuo.magappx.live.LiveDetailActivity;
import net.duohuo.magappx.live.popup.LiveUserCardPopupWindow;
import net.duohuo.magappx.main.login.UserApi;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.duohuo.magappx.video.videorecord.util.SharedPreferencesUtil;

public class LiveInteractRedpackDataView extends DataView<JSONObject> {

    @BindView(R.id.name)
    TextView nameV;
    @BindView(R.id.des)
    TextView desV;
    @BindView(R.id.type)
    TextView typeV;


    public LiveInteractRedpackDataView(final Context context){
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.item_interact_redpack, null));
    }

    @Override
    public void bindView(JSONObject data) {
        // Names longer than nine characters are cut to their first nine plus "...", so a
        // 12-character name becomes a 12-character string ending in the dots.
        String name = SafeJsonUtil.getString(data,"content.user.name");
        if(name.length() > 9) {
            name = name.substring(0,9) + "...";
        }
        JSONObject userObject = SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(data,"content"), "user");
        JSONArray member_group_ico = SafeJsonUtil.getJSONArray(userObject, "member_group_ico");
        // The sender counts as manager only when their id equals live_admin_id from the site
        // config.
        boolean isMManager = SafeJsonUtil.getString(userObject, "id").equals(Ioc.get(SiteConfig.class).live_admin_id);
        StringBuilder builder = new StringBuilder();
        // Each group icon url becomes an img tag, which htmlToSpan renders through IconImageGet,
        // so the icons appear before the name in array order.
        for(int i=0;i<member_group_ico.size();i++){
            builder.append("<img src=\"").append(SafeJsonUtil.getString(member_group_ico, "" + i)).append("\"/>");
        }
        // The leading "M" is a placeholder character that the manager icon replaces at offset 0 to
        // 1 below, so it must stay first and one character long. The name is escaped, so it
        // shows as it is and is found below.
        String html = (isMManager ? "M" : "") +builder.toString()+ TextUtils.htmlEncode(name) +"：";
        SpannableString sp = SpannableString.valueOf(TextFaceUtil.htmlToSpan(html, IconImageGet.instance(), null));
        if(isMManager) {
            TextFaceUtil.setImageSpan(sp, R.drawable.live_manager_icon, 0, 1);
        }
        TextFaceUtil.getFace(sp, html);
        // The name is searched for in the rendered text, not in the html, because tags and
        // entities shift the offsets there.
        int start = sp.toString().indexOf(name);
        nameV.setMovementMethod(LinkMovementMethod.getInstance());
        // When this listener returns true for a touch on a span, the view's own touch handling,
        // including the movement method, is skipped for that event.
        nameV.setOnTouchListener(new LinkMovementMethodOverride());
        // The span covers the name plus the one colon character after it. VIP senders get their
        // vip_name_color, and everyone else gets a fixed default color.
        sp.setSpan(new UserClickableSpan(getContext(), SafeJsonUtil.getString(userObject, "id"),SafeJsonUtil.getBoolean(userObject,"is_vip") ? SafeJsonUtil.getString(userObject,
                        "vip_name_color") : "#9DAED7"), start, start + name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nameV.setText(sp);
        desV.setText(SafeJsonUtil.getString(data,"content.extra.des"));
        typeV.setText(SafeJsonUtil.getString(data,"content.extra.type_show"));
    }

    @OnClick(R.id.redpacket)
    public void onRedpacketClick(){
        // onLogin runs only once a user is logged in, and the context must be an Activity for the
        // casts in this path to hold.
        UserApi.afterLogin((Activity) getContext(), new UserApi.LoginCallBack() {
            @Override
            public void onLogin() {
                final JSONObject extra = SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(getData(),"content"),"extra");
                // The local flag is keyed by both the current user id and the packet id. A packet
                // flagged for this user skips the popup and opens its page instead.
                if(!Ioc.get(SharedPreferencesUtil.class).getLiveRedpacked(Ioc.get(UserPreference.class).userId,SafeJsonUtil.getString(extra,"id"))) {
                    CommentRedPacketPopupWindow popupWindow = new CommentRedPacketPopupWindow(getContext(), extra);
                    // When the packet is opened, its des text is posted as a comment, which
                    // requires the context to be a LiveDetailActivity.
                    popupWindow.setOnopenCallback(new CommentRedPacketPopupWindow.OnopenCallback() {
                        @Override
                        public void onOpen() {
                            ((LiveDetailActivity) getContext()).addComment(SafeJsonUtil.getString(extra, "des"));
                        }
                    });
                    popupWindow.show((Activity) getContext());
                }else{
                    UrlScheme.toUrl(getContext(), "https://app.example/mag/livevideo/v2/video/redpacket?id=" + SafeJsonUtil.getString(extra, "id"));
                }
            }
        });
    }


    /**
     * Colors the sender's name and handles taps on it; a tap loads the user's home data and shows
     * it in a user card popup.
     */
    public class UserClickableSpan extends ClickableSpan {

        private String nameColor;
        private String id;

        private Context context;

        public UserClickableSpan(Context ctx, String userid,String nameColor) {
            this.context = ctx;
            this.id = userid;
            this.nameColor = nameColor;
        }

        /**
         * Draws the span in nameColor and removes the underline that ClickableSpan adds by
         * default.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(nameColor));
            ds.setUnderlineText(false);
        }


        @Override
        public void onClick(View widget) {
            // The user id is read again from the bound data. The request shows no progress dialog,
            // and a failed result shows nothing.
            Net.url("https://app.example/mag/user/v3/user/userHomev3")
                    .param("user_id",SafeJsonUtil.getString(getData(),"content.user.id"))
                    .showProgress(false).get(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if(result.success()){
                        JSONObject user = result.getData();
                        new LiveUserCardPopupWindow((Activity)getContext(), user).show();
                    }
                }
            });

        }
    }

    /**
     * Delivers taps on clickable spans by mapping the touch point to a text offset and firing the
     * first span found at that offset.
     */
    public class LinkMovementMethodOverride implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            if (text instanceof Spanned) {
                Spanned buffer = (Spanned) text;

                int action = event.getAction();

                // Only down and up are checked. Down is consumed when it lands over a span so that
                // the matching up still arrives, and only up fires the click.
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Moves the coordinates into the text layout's frame. For example, a touch at
                    // x 40 with 12 px of total left padding and no scroll maps to x 28.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off,
                            ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
            }
            // Returning false lets moves and touches that miss every span fall through to the
            // view's normal handling.
            return ret;
        }

    }
}
