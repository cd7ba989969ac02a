package net.duohuo.magappx.common.base;

import androidx.fragment.app.Fragment;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.magappx.DataPageRecycleAdapter;

/**
 * Base of the app's pages. A page that lists data hands out its adapter, so a host can refresh
 * the page from outside (the home page's pull refresh).
 */
public class BaseFragment extends Fragment {

    /**
     * The page's list adapter, null for a page with none.
     */
    public DataPageAdapter getAdapter() {
        // Pages with a list override this. The default null tells a host there is nothing to
        // refresh.
        return null;
    }

    /**
     * The page's recycler adapter, null for a page with none.
     */
    public DataPageRecycleAdapter getDataPageRecycleAdapter() {
        // Same rule as getAdapter, for pages that list with a RecyclerView.
        return null;
    }
}
