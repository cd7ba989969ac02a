package net.duohuo.magappx.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import net.duohuo.magapp.R;
import net.duohuo.magappx.common.model.TabConfig;

/**
 * The navigation bar of a page shown as a bottom tab: the tab's name as its title. Its views are
 * made in code; the layout that holds it sets its size and background.
 */
public class NavibarView extends LinearLayout {

    TextView titleV;

    public NavibarView(Context context) {
        // A bar made in code goes through the attribute constructor with no attributes.
        this(context, null);
    }

    public NavibarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleV = new TextView(context);
        titleV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleV.setTextColor(ContextCompat.getColor(context, R.color.grey_dark));
        // One line with an end ellipsis keeps a long tab name from growing the bar.
        titleV.setSingleLine(true);
        titleV.setEllipsize(TextUtils.TruncateAt.END);
        titleV.setGravity(Gravity.CENTER);
        addView(titleV, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the name of the bottom tab at tabIndex; an index outside the tabs leaves the title.
     */
    public void setData(int tabIndex) {
        // This is the same list and order MainActivity builds its bottom tabs from, so a bottom
        // tab's index names that tab here.
        List<TabConfig.Tab> tabs = TabConfig.getInstance().getTabs();
        if (tabIndex >= 0 && tabIndex < tabs.size()) {
            titleV.setText(tabs.get(tabIndex).name);
        }
    }
}
