package net.duohuo.core.dataview;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a DataPage list: holds the item that the row's DataView gets in setData.
 */
public class TypeBean {

    Object data;

    /**
     * Package-private, so only code in this package makes TypeBeans.
     */
    TypeBean(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Parses a JSON array into one TypeBean per item, each item parsed as itemClass
     * (JSONObject.class keeps the items as JSONObjects).
     */
    public static List<TypeBean> parseList(String json, Class itemClass) {
        List<TypeBean> beans = new ArrayList<TypeBean>();
        for (Object item : JSON.parseArray(json, itemClass)) {
            // One bean per array item, in the array's order, so rows keep the server's order.
            beans.add(new TypeBean(item));
        }
        return beans;
    }
}
