package net.duohuo.magappx.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import net.duohuo.magapp.R;

/**
 * A page's own scroll view, nested inside the home page's sticky layout. The outer layout asks it
 * whether it and the list it holds are at their tops before it takes a downward drag for itself.
 */
public class RefreshScollStickyNavLayout extends ScrollView {

    public RefreshScollStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while this layout is not scrolled down at all.
     */
    public boolean isTop() {
        return getScrollY() == 0;
    }

    /**
     * Whether the inner list (the view with id listview, else the one with id list) can still
     * scroll up towards its first row. Without such a list it is false.
     */
    public boolean canChildScrollVertically() {
        // findViewById searches this layout's whole subtree, so the list may sit at any depth.
        // When both ids are present, listview wins.
        View child = findViewById(R.id.listview);
        if (child == null) {
            child = findViewById(R.id.list);
        }
        // -1 asks whether the list can scroll up, towards its first row.
        return child != null && child.canScrollVertically(-1);
    }
}
