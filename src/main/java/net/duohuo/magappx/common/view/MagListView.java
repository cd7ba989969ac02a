package net.duohuo.magappx.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.duohuo.core.adapter.DataPageAdapter;

/**
 * The app's list view. It tells the sticky layouts whether it sits at its top and can refresh its
 * paged data itself.
 */
public class MagListView extends ListView {

    public MagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the first row is shown with its top at the list's top padding. An empty list,
     * which has no rows yet, counts as at the top.
     */
    public boolean isTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        // Row 0 is the first visible row here, so child 0 is that row's view.
        View first = getChildAt(0);
        // A top above the padding means row 0 is partly scrolled off, so the list is not at its
        // top.
        return first == null || first.getTop() == getPaddingTop();
    }

    /**
     * Scrolls to the first row and reloads the list from its first page. Only a DataPageAdapter,
     * set directly or wrapped with header views, is refreshed; other adapters are left as they are.
     */
    public void autoRefresh() {
        // Row 0 is selected first, so the list is at its top when the reload starts.
        setSelection(0);
        ListAdapter adapter = getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the real adapter is taken out first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof DataPageAdapter) {
            ((DataPageAdapter) adapter).refresh();
        }
    }
}
