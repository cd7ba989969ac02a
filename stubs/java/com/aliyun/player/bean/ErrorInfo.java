// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player.bean;

/**
 * Why playback failed: a code and a message.
 */
public class ErrorInfo {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
