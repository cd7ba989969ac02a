// Stand-in for the indicator library net.lucode.hackware.magicindicator, written here because it is not
// served by the reachable registries. Only the members this app calls; own code written from the callers.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Ties an indicator to a pager, so the selected title follows the pager's page.
 */
public class ViewPagerHelper {

    /**
     * Forwards every pager move to the indicator. A new pager adapter reselects the pager's current
     * page, and the current page is selected right away when the pager already has an adapter.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Stub only: the library's bind just forwards page moves, without this listener or the
        // first selection.
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                magicIndicator.onPageSelected(pager.getCurrentItem());
            }
        });
        if (viewPager.getAdapter() != null) {
            magicIndicator.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
