package net.duohuo.core.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

/**
 * One server reply: {"success":..,"code":..,"msg":..} with a "data" object or a "list" array. A
 * request that fails on the network or in parsing is held the same way, with success false and
 * the error as msg.
 */
public class Result {

    JSONObject json;

    Result(JSONObject json) {
        this.json = json;
    }

    static Result failure(String msg) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        // Failures made here have code 0 and msg such as "HTTP 500" or an exception's text.
        json.put("code", 0);
        json.put("msg", msg);
        return new Result(json);
    }

    public boolean success() {
        // A "success" of "yes" or 2 counts as false.
        return SafeJsonUtil.getBoolean(json, "success");
    }

    public String msg() {
        return SafeJsonUtil.getString(json, "msg");
    }

    /**
     * The whole reply.
     */
    public JSONObject json() {
        return json;
    }

    /**
     * The reply's "data" object, null when it has none.
     */
    public JSONObject getData() {
        return SafeJsonUtil.getJSONObject(json, "data");
    }

    /**
     * The reply's "list" array; empty when it has none, so a failed reply lists nothing.
     */
    public JSONArray getList() {
        // A new empty array when missing; adding to it leaves the reply unchanged.
        return SafeJsonUtil.getJSONArray(json, "list");
    }
}
