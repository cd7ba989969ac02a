package net.duohuo.magappx.common.dataview;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

/**
 * Builds the modules of a page config: one data view per config item, added in order.
 */
public class DataViewHelper {

    /**
     * Adds a service module view for each object of array to parent; other items are skipped.
     */
    public void addView(ViewGroup parent, JSONArray array) {
        // A null array adds nothing.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = SafeJsonUtil.getJSONObjectFromArray(array, i);
            if (item == null) {
                continue;
            }
            // Each module gets a new view, appended after any views parent already holds, in array
            // order.
            ServiceModuleDataView dataView = new ServiceModuleDataView(parent.getContext());
            dataView.setData(item);
            parent.addView(dataView.getRootView());
        }
    }
}
