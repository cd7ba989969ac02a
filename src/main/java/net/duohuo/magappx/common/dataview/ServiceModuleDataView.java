/*
 * Shows a service module: a background image that scales with the display width and opens a link
 * on tap, plus an optional row of up to four icon-and-title entries that each open their own link.
 * The constructor inflates the layout, and bindView then fills it from one JSON object, reading
 * every field through SafeJsonUtil. bgV and layoutV must be assigned before bindView runs; the
 * companion binding class assigns them from the inflated view.
 */
package net.duohuo.magappx.common.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.UrlScheme;

/**
 * 服务列表
 */
public class ServiceModuleDataView extends DataView<JSONObject> {

    @BindView(R.id.bg)
    FrescoImageView bgV;
    @BindView(R.id.layout)
    ViewGroup layoutV;

    public ServiceModuleDataView(Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.view_service_module, null));
    }

    @Override
    public void bindView(final JSONObject jsonObject) {
        bgV.loadView(SafeJsonUtil.getString(jsonObject, "background_src"));
        // Height keeps the image's aspect ratio at full display width, e.g. 300 high by 750 wide
        // on a 1080 px display gives 1080*300/750 = 432. Integer math truncates. Without a width
        // the layout's own height stays.
        int width = SafeJsonUtil.getInteger(jsonObject, "background_src_width");
        if (width > 0) {
            bgV.getLayoutParams().height = IUtil.getDisplayWidth() * SafeJsonUtil.getInteger(jsonObject, "background_src_height") / width;
        }
        // The listener reads jump_url from the bound object each time the image is tapped.
        bgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlScheme.toUrl(getContext(), SafeJsonUtil.getString(jsonObject, "jump_url"));
            }
        });
        // When the button row is off it is set to GONE, so it takes no space under the image.
        if (SafeJsonUtil.getBoolean(jsonObject, "is_open_button")) {
            layoutV.setVisibility(View.VISIBLE);
            JSONArray jsonArray = SafeJsonUtil.getJSONArray(jsonObject, "items");
            // The loop always visits four slots, so the layout needs at least four children, each
            // a ViewGroup with the icon at index 0 and the title at index 1.
            for (int i = 0; i < 4; i++) {
                final ViewGroup itemV = (ViewGroup) layoutV.getChildAt(i);

                // With two items, slots 0 and 1 are filled and slots 2 and 3 are hidden.
                if (i < jsonArray.size()) {
                    itemV.setVisibility(View.VISIBLE);
                    // jo is final so that the click listener below can open this entry's link.
                    final JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(jsonArray, i);
                    FrescoImageView iconV = (FrescoImageView) itemV.getChildAt(0);
                    TextView titleV = (TextView) itemV.getChildAt(1);

                    iconV.loadView(SafeJsonUtil.getString(jo, "pic"));
                    titleV.setText(SafeJsonUtil.getString(jo, "title"));
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlScheme.toUrl(getContext(), SafeJsonUtil.getString(jo, "link"));
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the shown
                    // entries keep their positions.
                    itemV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            layoutV.setVisibility(View.GONE);
        }
    }
}
