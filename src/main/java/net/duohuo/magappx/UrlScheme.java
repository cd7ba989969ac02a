package net.duohuo.magappx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import net.duohuo.core.net.Net;
import net.duohuo.core.util.LogUtil;
import net.duohuo.magappx.index.NewIndexFragment;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.media.fragment.ListenRadioFragment;
import net.duohuo.magappx.media.fragment.WatchTvFragment;

/**
 * App links: magapp://index (home), magapp://radio (radio) and magapp://tv (TV) name the pages of
 * the app; their query parameters become the page's arguments. Any other link is not an app page.
 */
public class UrlScheme {

    /**
     * Compared case-sensitively with the link's scheme.
     */
    public static final String SCHEME = "magapp";

    /**
     * The page of an app link with its query parameters as String arguments, or null when the
     * link names no page of the app.
     */
    public static Fragment urlToFragment(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Uri uri = Uri.parse(link);
        if (!SCHEME.equals(uri.getScheme())) {
            return null;
        }
        Fragment fragment;
        // An opaque link such as magapp:index has no host, so it matches no page.
        String host = uri.getHost();
        if ("index".equals(host)) {
            fragment = new NewIndexFragment();
        } else if ("radio".equals(host)) {
            fragment = new ListenRadioFragment();
        } else if ("tv".equals(host)) {
            fragment = new WatchTvFragment();
        } else {
            return null;
        }
        // The pages read their arguments without a null check, so the bundle is always set, empty
        // when the link has no query.
        Bundle bundle = new Bundle();
        // getQueryParameterNames throws on an opaque uri, so the query is read only from
        // hierarchical links.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // The value comes back decoded. A name given twice keeps only its first value.
                bundle.putString(name, uri.getQueryParameter(name));
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens a link: an app page in FragmentDisplayActivity, anything else outside the app with a
     * view intent on the address the production prefix is redirected to. An empty link does
     * nothing.
     */
    public static void toUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent;
        // The page made here only tests the link. The activity gets the link itself in "url".
        if (urlToFragment(url) != null) {
            intent = new Intent(context, FragmentDisplayActivity.class);
            intent.putExtra("url", url);
        } else {
            // Links of any other scheme, and magapp links to unknown hosts, go to the system.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Net.resolve(url)));
        }
        // A context that is not an activity has no task to start the new screen in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no app to open the link, this only logs and the user sees nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.i("UrlScheme", "nothing opens " + url);
        }
    }
}
