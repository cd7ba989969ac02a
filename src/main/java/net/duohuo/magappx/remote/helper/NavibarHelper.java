package net.duohuo.magappx.remote.helper;

import android.text.TextUtils;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.SiteConfig;

/**
 * How the navibars are drawn, from the site's theme setting.
 */
public class NavibarHelper {

    /**
     * True when the site sets no theme (app_theme_setting "" or "0"): the navibars keep their own
     * colours.
     */
    public static boolean checkDefaultRender() {
        String theme = Ioc.get(SiteConfig.class).app_theme_setting;
        // TextUtils.isEmpty also covers null, so an unset theme counts as default just like "" and
        // "0".
        return TextUtils.isEmpty(theme) || "0".equals(theme);
    }
}
