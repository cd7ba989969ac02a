package net.duohuo.magappx;

import android.app.Application;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.util.IUtil;

/**
 * The app: sets up the framework and points every production address at the server setting
 * (API.server()).
 */
public class MagApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Ioc.init(this);
        IUtil.init(this);
        // Done at app start, before any screen opens, so every request and link from then on
        // follows the server setting.
        Net.redirect(API.PRODUCTION, API.server());
    }
}
