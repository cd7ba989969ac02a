/*
 * Wraps a paging list adapter so that, once a load has finished with no values, the list shows one
 * extra row built in code instead of staying blank. Every count, item, type and enabled query goes
 * through showsEmpty, so the list switches between data rows and the empty row as soon as the base
 * count changes. The row view is made once, kept in emptyV, and bound again whenever setEmptyResId
 * changes its picture or text.
 */
package net.duohuo.magappx.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.IUtil;
import net.duohuo.magapp.R;

/**
 * A DataPageAdapter that shows one row with a picture and a text when a finished load left the
 * list empty.
 */
public class IncludeEmptyAdapter extends DataPageAdapter {

    /**
     * Picture and text of the empty row; these defaults hold until setEmptyResId replaces them.
     */
    private int emptyResId = R.drawable.exception_no_content;

    private String emptyText = "暂无数据";

    /**
     * Built on the first empty getView and reused after that; it stays null until then, which is
     * why setEmptyResId binds only when it exists.
     */
    private View emptyV;

    public IncludeEmptyAdapter(Context context, String url, Class itemClass, Class<? extends DataView> dataViewClass) {
        super(context, url, itemClass, dataViewClass);
    }

    /**
     * The picture and the text of the empty row.
     */
    public void setEmptyResId(int res, String text) {
        this.emptyResId = res;
        this.emptyText = text;
        if (emptyV != null) {
            bindEmpty();
        }
    }

    /**
     * True while the list shows the empty row: a load has finished and there are no values.
     */
    private boolean showsEmpty() {
        return isLoaded() && super.getCount() == 0;
    }

    @Override
    public int getCount() {
        // Example: a finished load with no values gives a base count of 0, so the list gets 1 row;
        // before any load finishes the count stays 0 and nothing is shown.
        return showsEmpty() ? 1 : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return showsEmpty() ? null : super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the empty row and the data rows in separate recycle pools, so the list
        // does not hand one kind to the other's getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, which keeps the empty row
        // from being clicked or selected.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !showsEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showsEmpty()) {
            if (emptyV == null) {
                emptyV = makeEmptyView();
                bindEmpty();
            }
            return emptyV;
        }
        // The empty row is no data row to reuse.
        return super.getView(position, convertView == emptyV ? null : convertView, parent);
    }

    /**
     * The child order matters: bindEmpty reads the picture at index 0 and the text at index 1.
     * AbsListView params are used because the row sits directly in a list.
     */
    private View makeEmptyView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = IUtil.dip2px(context, 60);
        layout.setPadding(0, padding, 0, padding);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView picV = new ImageView(context);
        int size = IUtil.dip2px(context, 120);
        layout.addView(picV, new LinearLayout.LayoutParams(size, size));
        TextView textV = new TextView(context);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textV.setTextColor(ContextCompat.getColor(context, R.color.grey_shallow));
        textV.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = IUtil.dip2px(context, 10);
        layout.addView(textV, textParams);
        return layout;
    }

    private void bindEmpty() {
        ViewGroup layout = (ViewGroup) emptyV;
        ((ImageView) layout.getChildAt(0)).setImageResource(emptyResId);
        ((TextView) layout.getChildAt(1)).setText(emptyText);
    }
}
