package net.duohuo.magappx.main.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.main.login.model.UserPreference;

/**
 * Stand-in for the app's sign-in. Signing in is a service of the app's account system and is not
 * rebuilt here: a stored user id (UserPreference.userId) counts as signed in, and without one the
 * action stops with a toast instead of opening a sign-in page.
 */
public class UserApi {

    /**
     * Runs the callback when a user is signed in; otherwise shows "请先登录" and does nothing more.
     */
    public static void afterLogin(Activity activity, LoginCallBack callBack) {
        // TextUtils.isEmpty treats both null and "" as signed out.
        if (!TextUtils.isEmpty(Ioc.get(UserPreference.class).userId)) {
            // The callback runs at once, on the calling thread.
            callBack.onLogin();
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by afterLogin only when a user id is stored.
     */
    public interface LoginCallBack {
        void onLogin();
    }
}
