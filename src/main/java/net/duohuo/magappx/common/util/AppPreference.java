package net.duohuo.magappx.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App flags kept across starts, one instance through Ioc. The fields are read when this is made;
 * commit writes them back.
 */
public class AppPreference {

    /**
     * Set once a config has been read, so a later empty config shows a wiped cache.
     */
    public boolean isFisrtToConfig;

    /**
     * Set once the user has seen the search update, which hides the home page's dot.
     */
    public boolean hasSeeSearchUpdate;

    private final SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
        // Both flags are false on a first start or after the app's data is cleared.
        isFisrtToConfig = preferences.getBoolean("isFisrtToConfig", false);
        hasSeeSearchUpdate = preferences.getBoolean("hasSeeSearchUpdate", false);
    }

    /**
     * Field changes are lost unless this is called. It writes both flags together.
     */
    public void commit() {
        preferences.edit()
                .putBoolean("isFisrtToConfig", isFisrtToConfig)
                .putBoolean("hasSeeSearchUpdate", hasSeeSearchUpdate)
                .commit();
    }
}
