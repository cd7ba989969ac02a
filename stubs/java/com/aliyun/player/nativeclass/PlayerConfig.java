// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player.nativeclass;

/**
 * Request settings for the player's network reads.
 */
public class PlayerConfig {
    /** The Referer sent with stream requests. */
    public String mReferrer;
}
