/*
 * Builds the whole card in the constructor and only positions it in show(), so a card is made once
 * per user and then shown. A vertical box gets padding and a rounded white background, then holds
 * a 64dp head picture above a centred name with a 12dp gap. Both values come from the given JSON
 * by the keys "head" and "name". The activity is kept only so show() can find its window.
 */
package net.duohuo.magappx.live.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;

/**
 * A live-room user's card: the user's head picture and name, in the middle of the room. A tap
 * outside closes it.
 */
public class LiveUserCardPopupWindow extends PopupWindow {

    /**
     * Kept so show() can use this activity's decor view as the anchor.
     */
    private final Activity activity;

    public LiveUserCardPopupWindow(Activity activity, JSONObject user) {
        super(activity);
        this.activity = activity;

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24dp converted to pixels and applied on all four sides, so the content sits inside the
        // rounded background.
        int padding = IUtil.dip2px(activity, 24);
        box.setPadding(padding, padding, padding, padding);
        // One drawable supplies both the white fill and the 8dp corner radius.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(IUtil.dip2px(activity, 8));
        box.setBackground(bg);

        FrescoImageView headV = new FrescoImageView(activity);
        headV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image_def colour fills the square behind the picture, so the square stays visible
        // while no picture is drawn.
        headV.setBackgroundColor(ContextCompat.getColor(activity, R.color.image_def));
        int size = IUtil.dip2px(activity, 64);
        box.addView(headV, new LinearLayout.LayoutParams(size, size));
        headV.loadView(SafeJsonUtil.getString(user, "head"));

        TextView nameV = new TextView(activity);
        nameV.setText(SafeJsonUtil.getString(user, "name"));
        nameV.setTextColor(ContextCompat.getColor(activity, R.color.grey_dark));
        // The one-argument setTextSize takes scaled pixels, so 16 here means 16sp.
        nameV.setTextSize(16);
        nameV.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = IUtil.dip2px(activity, 12);
        box.addView(nameV, nameLp);

        setContentView(box);
        // Fixed 240dp width; the height follows the box's content.
        setWidth(IUtil.dip2px(activity, 240));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key closes the card.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the card at the centre of the activity's window.
     */
    public void show() {
        // The decor view only lends its window; Gravity.CENTER with zero offsets puts the card in
        // the window's middle.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
