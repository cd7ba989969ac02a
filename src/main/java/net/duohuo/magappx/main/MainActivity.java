package net.duohuo.magappx.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.magapp.R;
import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.common.base.MagBaseActivity;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.service.ConfigService;
import net.duohuo.magappx.main.indextab.TabFragment;

/**
 * The launcher: loads the app config, then shows one bottom tab per TabConfig tab. Each tab's page
 * comes from its link, with "homePosition" set to its index; tapping a tab shows its page and
 * hides the others. A failed load falls back to the config kept from an earlier start.
 */
public class MainActivity extends MagBaseActivity {

    ViewGroup tabBarV;

    List<TextView> tabViews = new ArrayList<>();

    List<TabConfig.Tab> tabs = new ArrayList<>();

    /**
     * The selected tab, -1 before the tabs are built.
     */
    int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBarV = findViewById(R.id.main_tab_bar);
        // The tabs are built only when the config reply comes, so the bar stays empty until then.
        Ioc.get(ConfigService.class).loadConfig(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // The reply can come after the activity closed. Views and fragment transactions
                // are not touched then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                buildTabs();
            }
        });
    }

    /**
     * One text per tab in the bottom bar, then the first tab is selected.
     */
    void buildTabs() {
        // The tab list is taken again from the config on every build.
        tabs = TabConfig.getInstance().getTabs();
        // Clearing first lets a second build replace the bar rather than add to it.
        tabBarV.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tabV = new TextView(this);
            tabV.setText(tabs.get(i).name);
            tabV.setTextSize(14);
            tabV.setGravity(Gravity.CENTER);
            tabV.setTextColor(ContextCompat.getColor(this, R.color.grey_dark));
            tabV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // A width of 0 with weight 1 shares the bar equally. For example, four tabs on a
            // 1080px bar get 270px each.
            tabBarV.addView(tabV, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tabV);
        }
        if (tabs.size() > 0) {
            selectTab(0);
        }
    }

    /**
     * Shows the page of a tab, adding it on its first show, and hides the others. Hidden pages get
     * onHiddenChanged(true) from the fragment manager.
     */
    public void selectTab(int index) {
        // Choosing the tab already shown, or an index outside the tabs, does nothing.
        if (index == current || index < 0 || index >= tabs.size()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Pages are found by the tag "tab" plus their index. Each tab keeps one page, which is
        // hidden and shown rather than made again.
        Fragment page = manager.findFragmentByTag(tagOf(index));
        if (page == null) {
            transaction.add(R.id.main_container, pageOf(index), tagOf(index));
        } else {
            transaction.show(page);
        }
        // Every other shown tab page is hidden, including pages the fragment manager brought back
        // after a recreate.
        for (int i = 0; i < tabs.size(); i++) {
            Fragment other = manager.findFragmentByTag(tagOf(i));
            if (i != index && other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        // The first tab is shown from the config's reply, which may come after the state was
        // saved; the tab choice is not worth keeping then.
        transaction.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabViews.size(); i++) {
            // Only the selected tab has the link colour; all others return to grey.
            tabViews.get(i).setTextColor(ContextCompat.getColor(this, i == index ? R.color.link : R.color.grey_dark));
        }
    }

    /**
     * The page of a tab from its link, or an empty page when no page handles the link.
     */
    Fragment pageOf(int index) {
        // A link that no page handles gets a plain Fragment, so the tab still has a page to show.
        Fragment page = UrlScheme.urlToFragment(tabs.get(index).link);
        if (page == null) {
            page = new Fragment();
        }
        // Arguments set by urlToFragment are kept; only homePosition is added to them.
        Bundle bundle = page.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("homePosition", index);
        page.setArguments(bundle);
        return page;
    }

    /**
     * The page of the selected tab, null before the tabs are built.
     */
    public Fragment getCurrentPage() {
        if (current < 0) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(tagOf(current));
    }

    private static String tagOf(int index) {
        // For example, index 2 gives "tab2".
        return "tab" + index;
    }

    /**
     * The player's full screen hides the bottom bar.
     */
    @Override
    public void videoModeChange(boolean videoMode) {
        super.videoModeChange(videoMode);
        // GONE, not INVISIBLE, so the bar also gives up its space while the player is full screen.
        tabBarV.setVisibility(videoMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the selected tab's page. A page that is not a TabFragment, or no page
        // before the tabs are built, gets the default back.
        Fragment page = getCurrentPage();
        if (page instanceof TabFragment) {
            ((TabFragment) page).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
