// Stand-in for the indicator library net.lucode.hackware.magicindicator, written here because it is not
// served by the reachable registries. Only the members this app calls; own code written from the callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * The title the app builds for its tabs: a simple title whose text grows to the selected size when
 * its page is selected and goes back to the normal size when it is not (see SimplePagerTitleView,
 * which holds both sizes).
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * Unlike the library, this stub neither scales the title nor blends its colour while pages
     * scroll.
     */
    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }
}
