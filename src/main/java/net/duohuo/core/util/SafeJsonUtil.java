package net.duohuo.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads values out of fastjson objects without null checks at the call site: a null json or a
 * missing key gives the default ("" for strings, 0, false, an empty array or list).
 */
public class SafeJsonUtil {

    /**
     * Follows a dotted path such as "content.user.name"; on a JSONArray a key is an index, so
     * getString(array, "0") is its first item.
     */
    public static String getString(Object json, String path) {
        Object value = json;
        // Split on literal dots; "a.b" gives keys "a" and "b".
        for (String key : path.split("\\.")) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).get(key);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                // A key on an array must be a whole number, else parseInt throws.
                int index = Integer.parseInt(key);
                // An index out of range gives null, so the result is "".
                value = index >= 0 && index < array.size() ? array.get(index) : null;
            } else {
                // A path that goes on past a plain value, or starts from null, ends as "".
                value = null;
            }
        }
        // Other values are converted with String.valueOf, e.g. 3 gives "3".
        return value == null ? "" : String.valueOf(value);
    }

    public static Integer getInteger(JSONObject json, String key) {
        Integer value = json == null ? null : json.getInteger(key);
        return value == null ? 0 : value;
    }

    public static double getDouble(JSONObject json, String key) {
        Double value = json == null ? null : json.getDouble(key);
        return value == null ? 0 : value;
    }

    /**
     * True for a value of true, "true" or 1.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        // Any other value, "TRUE" or 2 included, is false.
        return json != null && getBoolean(json.getString(key));
    }

    /**
     * True for "1" and "true".
     */
    public static boolean getBoolean(String value) {
        return "1".equals(value) || "true".equals(value);
    }

    /**
     * The object under key, null when there is none.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.getJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.getJSONArray(key);
        // The empty array is new each call and not put into json.
        return array == null ? new JSONArray() : array;
    }

    /**
     * The object at index, null when the array is null or the index is out of range.
     */
    public static JSONObject getJSONObjectFromArray(JSONArray array, int index) {
        if (array == null || index < 0 || index >= array.size()) {
            return null;
        }
        return array.getJSONObject(index);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // A null json gives an empty list, not null.
        List<T> list = json == null ? null : JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> List<T> parseList(JSONArray array, Class<T> clazz) {
        // A null array gives an empty list.
        return array == null ? new ArrayList<T>() : array.toJavaList(clazz);
    }
}
