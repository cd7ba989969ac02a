// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * The player's states, callbacks and scale modes.
 */
public interface IPlayer {
    int STATE_IDLE = 0;
    /** A data source is set. */
    int STATE_INITIALIZED = 1;
    int STATE_PREPARED = 2;
    /** Playing. */
    int STATE_STARTED = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    /** Played to the end. */
    int STATE_COMPLETED = 6;
    int STATE_ERROR = 7;

    /** How the picture fits the view. */
    enum ScaleMode {
        /** The whole picture shows, keeping its aspect ratio. */
        SCALE_ASPECT_FIT
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }
}
