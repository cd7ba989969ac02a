package net.duohuo.magappx.common.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.API;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.util.AppPreference;
import net.duohuo.magappx.common.util.MonitorCenter;

/**
 * Loads the app config from the server and keeps it in the "config" preferences, one JSON string
 * per part: every page of data.pages by its name ("index_fragment", "index_top_config", ...),
 * the bottom tabs as "tabs" and the site settings as "site". One instance through Ioc.
 */
public class ConfigService {

    private final SharedPreferences preferences;

    public ConfigService(Context context) {
        // One private "config" file holds every part of the config.
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The kept JSON string of one part of the config, "" when none is kept.
     */
    public String loadPage(String name) {
        // Missing parts read as "", never null.
        return preferences.getString(name, "");
    }

    /**
     * Fetches the config. A good reply replaces the kept config and refreshes SiteConfig and
     * TabConfig; a failed one leaves the kept config as it was. Either way the outcome is noted in
     * MonitorCenter, then task gets the reply as its argument.
     */
    public void loadConfig(final Task<Result> task) {
        // Noted before the request, so a report shows the load began even if it never ends.
        MonitorCenter.enterConfig = "enterConfig:" + System.currentTimeMillis();
        // A user who had a config before but has none kept now has had the app's data cleared.
        boolean hadConfig = Ioc.get(AppPreference.class).isFisrtToConfig;
        // Checked before any new config is written, so it describes the cache as found.
        MonitorCenter.isCacheCleared = String.valueOf(hadConfig && TextUtils.isEmpty(loadPage("index_fragment")));
        Net net = Net.url(API.Config.app);
        net.showProgress(false);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                JSONObject data = result.getData();
                // A success without data counts as failure and keeps the old config.
                if (result.success() && data != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // The new config replaces the old one whole, so a page it no longer names is
                    // not kept.
                    editor.clear();
                    JSONObject pages = SafeJsonUtil.getJSONObject(data, "pages");
                    if (pages != null) {
                        for (String name : pages.keySet()) {
                            // Each page is kept under its own name. A page named "tabs" or "site"
                            // is overwritten by the lines below.
                            editor.putString(name, toJsonString(pages.get(name)));
                        }
                    }
                    // A missing tabs or site value is kept as "", which TabConfig reads as no
                    // tabs.
                    editor.putString("tabs", toJsonString(data.get("tabs")));
                    editor.putString("site", toJsonString(data.get("site")));
                    // Written before the refreshes below, which read these values back.
                    editor.commit();
                    // Both refreshes must follow the write; the other order would read the old
                    // config.
                    Ioc.get(SiteConfig.class).refresh();
                    TabConfig.getInstance().refresh();
                    MonitorCenter.loadConfig = "loadConfig:success";
                } else {
                    MonitorCenter.loadConfig = "loadConfig:fail " + result.msg();
                }
                // With no task the config is still saved and noted.
                if (task != null) {
                    task.onResult(result);
                }
            }
        });
    }

    /**
     * A config value as it is kept: "" for none, a string as it is, anything else as JSON.
     */
    private static String toJsonString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }
}
