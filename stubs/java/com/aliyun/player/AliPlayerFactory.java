// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player;

import android.content.Context;

/**
 * Makes players.
 */
public class AliPlayerFactory {

    /**
     * A new idle player. The stand-in opens no decoder, so it needs nothing from the context.
     */
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
