package net.duohuo.magappx.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view; the sticky layouts ask it whether its page is scrolled to the top.
 */
public class LyWebView extends WebView {

    public LyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the page is not scrolled down at all.
     */
    public boolean isTop() {
        // getScrollY() is the page's own vertical scroll, so even a one-pixel scroll makes this
        // false.
        return getScrollY() == 0;
    }
}
