package net.duohuo.magappx.common.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.common.service.ConfigService;

/**
 * The app's bottom tabs from the kept "tabs" config. They are read on first use and again when
 * ConfigService loads a new config.
 */
public class TabConfig {

    private List<Tab> tabs;

    public static TabConfig getInstance() {
        // There is one shared instance through Ioc, and refresh updates that instance in place.
        return Ioc.get(TabConfig.class);
    }

    /**
     * The bottom tabs in order; empty when no config is kept.
     */
    public List<Tab> getTabs() {
        // Read once; later calls return the same list until refresh replaces it.
        if (tabs == null) {
            refresh();
        }
        return tabs;
    }

    /**
     * Reads the tabs again from the kept config.
     */
    public void refresh() {
        String tabString = Ioc.get(ConfigService.class).loadPage("tabs");
        List<Tab> list = null;
        // A stored "null" string is treated the same as nothing kept.
        if (!TextUtils.isEmpty(tabString) && !"null".equals(tabString)) {
            list = SafeJsonUtil.parseList(tabString, Tab.class);
        }
        // Never null, so callers need no check; a null parse result also gives an empty list.
        tabs = list == null ? new ArrayList<Tab>() : list;
    }

    /**
     * One bottom tab: its title, the app link of its page and its navibar colour (#AARRGGBB).
     */
    public static class Tab {
        public String name;
        public String link;
        public String navi_color;

        public String getNavi_color() {
            return navi_color;
        }
    }
}
