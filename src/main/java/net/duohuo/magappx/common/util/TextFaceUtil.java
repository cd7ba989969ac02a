package net.duohuo.magappx.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;

/**
 * Turns message text into styled text: html with pictures, icons over placeholder characters,
 * and face codes such as [smile].
 */
public class TextFaceUtil {

    /**
     * A name has only letters, digits and underscores, so [] and [a b] are not faces.
     */
    private static final Pattern FACE = Pattern.compile("\\[([A-Za-z0-9_]+)\\]");

    /**
     * Html.fromHtml in legacy mode; img tags are drawn with the getter.
     */
    public static Spanned htmlToSpan(String html, Html.ImageGetter getter, Html.TagHandler handler) {
        // This form of fromHtml needs API level 24.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, handler);
    }

    /**
     * Draws the drawable resource over the characters from start to end, at its own size (16dp
     * square for a drawable that has none).
     */
    public static void setImageSpan(SpannableString sp, int drawableRes, int start, int end) {
        Context context = Ioc.getApplicationContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Colour drawables report -1 and would otherwise draw at no size.
        if (width <= 0 || height <= 0) {
            width = height = IUtil.dip2px(context, 16);
        }
        drawable.setBounds(0, 0, width, height);
        // Exclusive at both ends, so text typed beside the code is not drawn under the picture.
        sp.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Finds the face codes written in text as [name] and, where the app has a drawable named
     * "face_" + name, draws it over that code in sp. Codes without a drawable stay as text.
     */
    public static void getFace(SpannableString sp, String text) {
        Context context = Ioc.getApplicationContext();
        // Codes are found in text but placed at their position in sp. The two can differ, for
        // example when sp came from html.
        String shown = sp.toString();
        int from = 0;
        Matcher matcher = FACE.matcher(text == null ? "" : text);
        while (matcher.find()) {
            // The search starts after the last placed code, so a code used twice covers each of
            // its places in turn.
            int start = shown.indexOf(matcher.group(), from);
            // A code missing from sp is skipped and from stays, so later codes are still found.
            if (start < 0) {
                continue;
            }
            from = start + matcher.group().length();
            // getIdentifier returns 0 when the app has no drawable of that name.
            int res = context.getResources().getIdentifier("face_" + matcher.group(1), "drawable", context.getPackageName());
            if (res != 0) {
                setImageSpan(sp, res, start, from);
            }
        }
    }
}
