/*
 * Builds one text row per home-page column in the constructor and stacks the rows in a scroll
 * view, so a list taller than the screen still scrolls. The columns are parsed from the kept
 * config page on each construction, and the popup does not read them again. A tap posts the row's
 * index on the shared EventBus and then closes the popup, so the listener of that event decides
 * what the index means. show() only positions the popup, and it can be called after construction
 * with any activity.
 */
package net.duohuo.magappx.more.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.common.dataview.model.Tab;
import net.duohuo.magappx.common.service.ConfigService;

/**
 * The full column list of the home page, from the kept "index_fragment" config, the column with
 * the given uniqid marked. Picking a column fires "index_fragment_change" with its position and
 * closes the list.
 */
public class AllColumnPopuView extends PopupWindow {

    public AllColumnPopuView(Activity activity, String uniqid) {
        super(activity);
        LinearLayout listV = new LinearLayout(activity);
        listV.setOrientation(LinearLayout.VERTICAL);
        int padding = IUtil.dip2px(activity, 15);
        // columns() never returns null, so a missing or unreadable config gives a popup with no
        // rows.
        List<Tab> tabs = columns();
        for (int i = 0; i < tabs.size(); i++) {
            // The index is copied into a final local so each row's listener keeps its own; the
            // third row, for example, posts 2.
            final int position = i;
            Tab tab = tabs.get(i);
            TextView nameV = new TextView(activity);
            nameV.setText(tab.name);
            nameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameV.setPadding(padding, padding, padding, padding);
            // A column is marked only when both uniqids are equal and the column's is non-null, so
            // a null uniqid argument marks no row. Several columns that share the uniqid are all
            // marked.
            nameV.setTextColor(ContextCompat.getColor(activity,
                    tab.uniqid != null && tab.uniqid.equals(uniqid) ? R.color.link : R.color.grey_dark));
            nameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the list position, not the column's uniqid.
                    Ioc.get(EventBus.class).fireEvent("index_fragment_change", position);
                    dismiss();
                }
            });
            listV.addView(nameV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollV = new ScrollView(activity);
        scrollV.addView(listV);
        setContentView(scrollV);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grey_bg fill also gives the popup a background, which outside touches need in order
        // to close it.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.grey_bg)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Shows the list at the top of the activity's window.
     */
    public void show(Activity activity) {
        // The decor view lends its window; Gravity.TOP with zero offsets pins the list to the
        // window's top edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private static List<Tab> columns() {
        String tabString = Ioc.get(ConfigService.class).loadPage("index_fragment");
        List<Tab> tabs = null;
        // A stored text of "null" is treated like no config at all, so nothing is parsed for it.
        if (!TextUtils.isEmpty(tabString) && !"null".equals(tabString)) {
            tabs = SafeJsonUtil.parseList(tabString, Tab.class);
        }
        // An empty list stands in when nothing was parsed or parseList returned null.
        return tabs == null ? new ArrayList<Tab>() : tabs;
    }
}
