/*
 * Builds a red card in code with the packet's description and a round open button, and shows it
 * centred over an activity. Tapping the button stores the packet as opened under the signed-in
 * user's id, calls the callback if one is set, and only then dismisses the popup; touching outside
 * only dismisses it. A holder sets the callback with setOnopenCallback before showing.
 */
package net.duohuo.magappx.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.common.util.ShapeUtil;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.duohuo.magappx.video.videorecord.util.SharedPreferencesUtil;

/**
 * An unopened red packet: its description and an "开" button. Opening it records the packet
 * (extra id) as opened for the signed-in user, tells the callback, and closes the popup. A tap
 * outside closes it without opening.
 */
public class CommentRedPacketPopupWindow extends PopupWindow {

    /**
     * The packet data: "des" is shown as the card's text and "id" is what gets recorded when the
     * packet is opened.
     */
    private final JSONObject extra;
    private OnopenCallback onopenCallback;

    public CommentRedPacketPopupWindow(Context context, JSONObject extra) {
        super(context);
        this.extra = extra;

        // A vertical column with 24dp padding on a red background with 8dp rounded corners.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = IUtil.dip2px(context, 24);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E5493A"));
        bg.setCornerRadius(IUtil.dip2px(context, 8));
        box.setBackground(bg);

        TextView desV = new TextView(context);
        desV.setText(SafeJsonUtil.getString(extra, "des"));
        desV.setTextColor(Color.WHITE);
        desV.setTextSize(18);
        desV.setGravity(Gravity.CENTER);
        box.addView(desV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView openV = new TextView(context);
        openV.setText("开");
        openV.setTextColor(Color.parseColor("#E5493A"));
        openV.setTextSize(28);
        openV.setTypeface(Typeface.DEFAULT_BOLD);
        openV.setGravity(Gravity.CENTER);
        // A 72dp square, which the oval background turns into a circle; the top margin reuses the
        // 24dp padding as the gap below the text.
        int size = IUtil.dip2px(context, 72);
        ShapeUtil.shapeOval(openV, size, "#FFD76A");
        LinearLayout.LayoutParams openLp = new LinearLayout.LayoutParams(size, size);
        openLp.topMargin = padding;
        box.addView(openV, openLp);
        openV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });

        setContentView(box);
        // Fixed 260dp width; the height follows the content.
        setWidth(IUtil.dip2px(context, 260));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key events, such as back, while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void open() {
        // The record is written before the callback runs, so code in the callback already sees the
        // packet as opened.
        Ioc.get(SharedPreferencesUtil.class).setLiveRedpacked(Ioc.get(UserPreference.class).userId, SafeJsonUtil.getString(extra, "id"), true);
        if (onopenCallback != null) {
            onopenCallback.onOpen();
        }
        dismiss();
    }

    public void setOnopenCallback(OnopenCallback onopenCallback) {
        this.onopenCallback = onopenCallback;
    }

    /**
     * Shows the packet at the centre of the activity's window.
     */
    public void show(Activity activity) {
        // The decor view only gives the window to attach to; with CENTER and no offset the card
        // sits in the middle.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Called once the packet is opened, before the popup closes.
     */
    public interface OnopenCallback {
        void onOpen();
    }
}
