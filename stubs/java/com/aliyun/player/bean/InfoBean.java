// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player.bean;

/**
 * What a player reports through its info listener. This stand-in decodes nothing, so it has
 * nothing to report and never sends one.
 */
public class InfoBean {
}
