// Stand-in for the indicator library net.lucode.hackware.magicindicator, written here because it is not
// served by the reachable registries. Only the members this app calls; own code written from the callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A one-line centred text title. While its page is selected it takes the selected colour and size
 * (the view is then also marked selected), otherwise the normal ones. A size left unset (0) keeps
 * the text size the title already has.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int normalColor;
    protected int selectedColor;
    protected float normalSize;
    protected float selectedSize;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        normalColor = getCurrentTextColor();
        selectedColor = normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        applyLook();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        applyLook();
    }

    /**
     * The text size in sp while not selected.
     */
    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        applyLook();
    }

    /**
     * The text size in sp while selected.
     */
    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
        applyLook();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The library's title only swaps the text colour here; this stub also marks the view
        // selected and swaps the text size.
        setSelected(true);
        applyLook();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        applyLook();
    }

    private void applyLook() {
        boolean selected = isSelected();
        setTextColor(selected ? selectedColor : normalColor);
        float size = selected ? selectedSize : normalSize;
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
