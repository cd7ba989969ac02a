package net.duohuo.magappx.info;

import net.duohuo.magappx.main.indextab.TabFragment;

/**
 * A channel's list page. The home page refreshes it through its own refresh rather than by
 * scrolling its list.
 */
public class ChannelIndexListFragment extends TabFragment {
}
