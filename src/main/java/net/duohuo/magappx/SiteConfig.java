package net.duohuo.magappx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.common.service.ConfigService;

/**
 * The site settings of the app config ("site"), one instance through Ioc. They are read from the
 * kept config when this is made, and again each time ConfigService loads a new config.
 */
public class SiteConfig {

    /**
     * Navibar theme: "" or "0" the default render; "1" and "2" use app_theme_setting_color.
     */
    public String app_theme_setting = "";
    public String app_theme_setting_color = "";
    /**
     * 1 shows the home page's column picker.
     */
    public int is_open_index_multi_column;
    /**
     * The user id of the live rooms' admin.
     */
    public String live_admin_id = "";
    /**
     * TV page style: "1" programme list, "2" grid, anything else list.
     */
    public String ali_tv_style = "";

    public SiteConfig() {
        // Reads at once, so a new instance already holds the kept values before any config load.
        refresh();
    }

    /**
     * Reads the settings again from the kept "site" config; missing values become "" and 0.
     */
    public void refresh() {
        // This is "" when no config has been kept yet, which skips the parse.
        String site = Ioc.get(ConfigService.class).loadPage("site");
        JSONObject jo = null;
        if (!TextUtils.isEmpty(site)) {
            // A kept value that is not valid JSON counts as no config, so every field is reset
            // rather than kept from before.
            try {
                jo = JSON.parseObject(site);
            } catch (Exception e) {
                jo = null;
            }
        }
        // Every field is written on each refresh, so a value dropped from a new config goes back
        // to its empty value.
        app_theme_setting = SafeJsonUtil.getString(jo, "app_theme_setting");
        app_theme_setting_color = SafeJsonUtil.getString(jo, "app_theme_setting_color");
        is_open_index_multi_column = SafeJsonUtil.getInteger(jo, "is_open_index_multi_column");
        live_admin_id = SafeJsonUtil.getString(jo, "live_admin_id");
        ali_tv_style = SafeJsonUtil.getString(jo, "ali_tv_style");
    }
}
