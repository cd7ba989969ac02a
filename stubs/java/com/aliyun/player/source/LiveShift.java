// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player.source;

/**
 * A live stream that can be shifted back in time: the stream address plus the address of its
 * timeline (the range that can be played back). The stream address is the source's uri.
 */
public class LiveShift extends UrlSource {
    private String timeLineUrl;

    public String getUrl() {
        return getUri();
    }

    public void setUrl(String url) {
        setUri(url);
    }

    public String getTimeLineUrl() {
        return timeLineUrl;
    }

    public void setTimeLineUrl(String timeLineUrl) {
        this.timeLineUrl = timeLineUrl;
    }
}
