// Stand-in for the indicator library net.lucode.hackware.magicindicator, written here because it is not
// served by the reachable registries. Only the members this app calls; own code written from the callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/**
 * The mark drawn under the selected title. It is laid over the title row and reads the titles'
 * places from it.
 */
public interface IPagerIndicator {

    /**
     * Gives the row of titles, whose children are the titles in page order.
     */
    void onTitlesProvided(ViewGroup titleContainer);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
