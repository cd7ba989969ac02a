package net.duohuo.magappx.video.videorecord.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags kept on the device. Take it with Ioc.get(SharedPreferencesUtil.class).
 */
public class SharedPreferencesUtil {

    private static final String NAME = "app_flags";

    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether this user has opened the live red packet with this id.
     */
    public boolean getLiveRedpacked(String userId, String id) {
        return preferences.getBoolean(liveRedpackedKey(userId, id), false);
    }

    public void setLiveRedpacked(String userId, String id, boolean opened) {
        // commit writes synchronously, so the flag is on disk when this returns.
        preferences.edit().putBoolean(liveRedpackedKey(userId, id), opened).commit();
    }

    private static String liveRedpackedKey(String userId, String id) {
        // One key per user and packet: user "4" with packet "9001" gives live_redpacked_4_9001, so
        // another user's flag for the same packet stays unset.
        return "live_redpacked_" + userId + "_" + id;
    }
}
