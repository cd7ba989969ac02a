// Stand-in for the player view library com.aliyun.player.aliyunplayer (over the com.aliyun.player SDK),
// written here because it is not served by the reachable registries. A plain stand-in that decodes
// nothing; only the members this app calls, own code written from the callers.
package com.aliyun.player.aliyunplayer.theme;

/**
 * The accent colour of the player's controls.
 */
public enum Theme {
    Red(0xFFE53935);

    private final int color;

    Theme(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
