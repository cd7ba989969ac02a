package net.duohuo.magappx.main.indextab;

import androidx.fragment.app.Fragment;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.magappx.DataPageRecycleAdapter;
import net.duohuo.magappx.common.base.BaseFragment;

/**
 * A page that can be a tab: a bottom tab, a page of the home pager or a linked page. Its loading
 * (lazyLoad) runs once, when it is first shown; hiding it tells its child pages that their parent
 * is hidden.
 */
public class TabFragment extends BaseFragment {

    private boolean loaded = false;

    /**
     * Loads the page. It marks the page loaded, so a subclass that calls it itself (the radio and
     * TV pages as bottom tabs) is not loaded again when it is shown.
     */
    protected void lazyLoad() {
        loaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only if not loaded yet, marked visible by a pager, and not hidden by a show/hide
        // transaction. The user visible hint is true by default outside a pager.
        if (!loaded && getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can mark its page visible before the page has a view; onResume loads it then.
        if (isVisibleToUser && !loaded && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * A page that a pager removed and adds again later is loaded again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loaded = false;
    }

    /**
     * Refreshes the page's list, when it has one.
     */
    public void refresh() {
        // A page may have a list adapter, a recycler adapter, both or neither. Each one present is
        // refreshed.
        DataPageAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.refresh();
        }
        DataPageRecycleAdapter recycleAdapter = getDataPageRecycleAdapter();
        if (recycleAdapter != null) {
            recycleAdapter.refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page hidden while it resumed is loaded when it is first shown.
        if (!hidden && !loaded && getUserVisibleHint() && getView() != null) {
            lazyLoad();
        }
        // Children are told on both hiding and showing, whether or not the page loaded above.
        tellChildren(hidden);
    }

    /**
     * Called when the page that holds this one is hidden or shown; passed on to this page's own
     * child pages.
     */
    public void onParentFragmentHidedenChanged(boolean hidden) {
        // Passing it on lets every nested level of TabFragment pages hear about a change further
        // up.
        tellChildren(hidden);
    }

    /**
     * Back press in the activity that shows this page: it closes the activity.
     */
    public void onBackPressed() {
        // getActivity() is null once the page is detached, so back then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void tellChildren(boolean hidden) {
        // getChildFragmentManager() throws before the page is attached, hence the isAdded() check.
        if (!isAdded()) {
            return;
        }
        // Only direct children are told here. Deeper pages hear through their parent's
        // onParentFragmentHidedenChanged.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).onParentFragmentHidedenChanged(hidden);
            }
        }
    }
}
