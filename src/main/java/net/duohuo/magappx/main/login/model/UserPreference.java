package net.duohuo.magappx.main.login.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences. Take it with Ioc.get(UserPreference.class).
 */
public class UserPreference {

    private static final String NAME = "user_preference";

    /**
     * The signed-in user's id; "" when nobody is signed in.
     */
    public String userId;

    private final SharedPreferences preferences;

    public UserPreference(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key reads as "", so userId is never null right after construction.
        userId = preferences.getString("userId", "");
    }

    /**
     * Stores the fields as they are now.
     */
    public void commit() {
        // commit() writes to disk before it returns. A null id is stored as "", so the next read
        // still gives "".
        preferences.edit().putString("userId", userId == null ? "" : userId).commit();
    }
}
