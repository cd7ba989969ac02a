package net.duohuo.magappx.common.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Backgrounds drawn in code.
 */
public class ShapeUtil {

    /**
     * Gives the view a round background of the colour (such as "#ffffff") and a size-by-size
     * intrinsic size, so the view is at least that big.
     */
    public static void shapeOval(View v, int size, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // parseColor throws IllegalArgumentException for a colour it cannot read, such as "" or
        // "fff".
        drawable.setColor(Color.parseColor(color));
        // The intrinsic size is what makes a wrap_content view at least size by size.
        drawable.setSize(size, size);
        v.setBackground(drawable);
    }
}
