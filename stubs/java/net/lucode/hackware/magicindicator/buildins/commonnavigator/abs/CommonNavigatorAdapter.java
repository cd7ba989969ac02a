// Stand-in for the indicator library net.lucode.hackware.magicindicator, written here because it is not
// served by the reachable registries. Only the members this app calls; own code written from the callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies a CommonNavigator with its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The title for one page; it must be a view.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The mark under the selected title, a view, or null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
