// Stand-in for the player view library com.aliyun.player.aliyunplayer (over the com.aliyun.player SDK),
// written here because it is not served by the reachable registries. A plain stand-in that decodes
// nothing; only the members this app calls, own code written from the callers.
package com.aliyun.player.aliyunplayer.util;

/**
 * Whether the player sits in its place on the page (Small) or fills the screen (Full).
 */
public enum AliyunScreenMode {
    Small, Full
}
