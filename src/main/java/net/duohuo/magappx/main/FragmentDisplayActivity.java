package net.duohuo.magappx.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import net.duohuo.magapp.R;
import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.common.base.MagBaseActivity;
import net.duohuo.magappx.main.indextab.TabFragment;

/**
 * Shows the page of one app link (intent extra "url") on its own, as a linked page. A link that
 * names no page closes the activity.
 */
public class FragmentDisplayActivity extends MagBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold fragment_display_container, the slot the page is added into and
        // looked up from.
        setContentView(R.layout.activity_fragment_display);
        // After a recreate the fragment manager brings the page back itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = UrlScheme.urlToFragment(getIntent().getStringExtra("url"));
        if (fragment == null) {
            finish();
            return;
        }
        // The page is added only on a fresh start. The early return above keeps a recreate from
        // adding a second copy.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_display_container, fragment)
                .commit();
    }

    /**
     * The page decides what back does (the TV page leaves full screen first).
     */
    @Override
    public void onBackPressed() {
        // The page is looked up again on each press, so a page brought back after a recreate is
        // found too.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_display_container);
        if (fragment instanceof TabFragment) {
            ((TabFragment) fragment).onBackPressed();
        } else {
            // Any other page, or none, gets the activity's default back.
            super.onBackPressed();
        }
    }
}
