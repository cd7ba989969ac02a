package net.duohuo.magappx.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's recycler view. Whatever adapter it is given is shown after one pull header row, so
 * the header view is attached only while the list shows its first row: the sticky layouts read
 * that as "the list is at its top".
 */
public class MagScollerRecyclerView extends RecyclerView {

    private final RefreshHeader refreshHeader;

    public MagScollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
    }

    /**
     * True when the list cannot scroll up any further.
     */
    public boolean isTop() {
        return !canScrollVertically(-1);
    }

    /**
     * Upwards, a vertical list can scroll while its header row is off screen or partly above the
     * top. The header is read itself because the scroll offset estimate counts the collapsed
     * header as a whole row, which would make a list at its top look scrolled.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Only the upward check of a vertical list is replaced. Downward checks, a missing layout
        // manager and horizontal lists keep RecyclerView's own answer.
        if (direction >= 0 || getLayoutManager() == null || !getLayoutManager().canScrollVertically()) {
            return super.canScrollVertically(direction);
        }
        // With no rows laid out there is nothing above to scroll back to.
        if (getChildCount() == 0) {
            return false;
        }
        View header = refreshHeader.getHeaderView();
        // Detached means the header row was recycled off screen, so rows still lie above. Attached
        // with its top above the padding means it is partly scrolled out.
        return header.getParent() != this || header.getTop() < getPaddingTop();
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    /**
     * Puts the header row in front of the adapter's rows. getAdapter() then returns the joined
     * adapter, and the given adapter keeps its own positions (getBindingAdapterPosition).
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter stays null, so clearing the list also drops the header row. Any other
        // adapter always gets the header in front.
        super.setAdapter(adapter == null ? null : new ConcatAdapter(new HeaderAdapter(), adapter));
    }

    /**
     * The pull header: a collapsed row above the list's rows that keeps its one view.
     */
    public static class RefreshHeader {

        private final TextView headerView;

        RefreshHeader(Context context) {
            headerView = new TextView(context);
            headerView.setGravity(Gravity.CENTER);
            headerView.setText("下拉刷新");
            // Collapsed: the row takes no space until a pull opens it.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        /**
         * The header view; its parent is this list while the header row is on screen, else null.
         */
        public View getHeaderView() {
            return headerView;
        }
    }

    /**
     * One row holding the header view.
     */
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every holder wraps the same headerView, so the row on screen is the view
            // getHeaderView() returns.
            return new RecyclerView.ViewHolder(refreshHeader.getHeaderView()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Exactly one header row, so the given adapter's first row is position 1 of the joined
            // adapter.
            return 1;
        }
    }
}
