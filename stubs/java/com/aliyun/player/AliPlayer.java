// Stand-in for the player SDK com.aliyun.player, written here because it is not served by the reachable
// registries. A plain stand-in that decodes nothing; only the members this app calls, own code written
// from the callers.
package com.aliyun.player;

import android.text.TextUtils;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

/**
 * A player that goes through the states of playback without decoding anything. It keeps the
 * source, config and volume it is given, so a run can read what would play. Every change of state
 * is reported to the state listener; callbacks run directly on the caller's thread.
 * prepare() moves to prepared and calls the prepared listener; start() plays (state 3), pause()
 * pauses (4), stop() stops (5). complete() and fail(ErrorInfo) play the part of the stream
 * ending or failing.
 */
public class AliPlayer {
    /** Error code given when prepare() has no address to play. */
    public static final int ERROR_NO_SOURCE = 1;

    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnInfoListener onInfoListener;
    private IPlayer.OnStateChangedListener onStateChangedListener;
    private IPlayer.OnRenderingStartListener onRenderingStartListener;
    private UrlSource dataSource;
    private PlayerConfig config = new PlayerConfig();
    private float volume = 1f;
    private int state = IPlayer.STATE_IDLE;
    private boolean renderingStarted;
    private boolean released;

    AliPlayer() {
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        this.onRenderingStartListener = listener;
    }

    /**
     * Keeps the source to play next; the player becomes initialized.
     */
    public void setDataSource(UrlSource source) {
        if (released) {
            return;
        }
        this.dataSource = source;
        changeState(IPlayer.STATE_INITIALIZED);
    }

    public UrlSource getDataSource() {
        return dataSource;
    }

    /**
     * Gets the kept source ready and calls the prepared listener; without an address it fails with
     * ERROR_NO_SOURCE instead.
     */
    public void prepare() {
        if (released) {
            return;
        }
        if (dataSource == null || TextUtils.isEmpty(dataSource.getUri())) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(ERROR_NO_SOURCE);
            errorInfo.setMsg("no source to play");
            fail(errorInfo);
            return;
        }
        // Prepares at once and calls the listener on the caller's thread, unlike the SDK player,
        // whose prepare is asynchronous and reports back later.
        renderingStarted = false;
        changeState(IPlayer.STATE_PREPARED);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    /**
     * Plays from prepared or paused; the first start after a prepare also counts as the first frame
     * shown.
     */
    public void start() {
        if (released || (state != IPlayer.STATE_PREPARED && state != IPlayer.STATE_PAUSED)) {
            return;
        }
        changeState(IPlayer.STATE_STARTED);
        if (!renderingStarted) {
            renderingStarted = true;
            if (onRenderingStartListener != null) {
                onRenderingStartListener.onRenderingStart();
            }
        }
    }

    public void pause() {
        if (!released && state == IPlayer.STATE_STARTED) {
            changeState(IPlayer.STATE_PAUSED);
        }
    }

    /**
     * Stops anything prepared or further along; the source is kept, so prepare() can play it again.
     */
    public void stop() {
        if (!released && state >= IPlayer.STATE_PREPARED) {
            changeState(IPlayer.STATE_STOPPED);
        }
    }

    /**
     * Drops the listeners and goes idle for good; later calls do nothing.
     */
    public void release() {
        released = true;
        onErrorListener = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onStateChangedListener = null;
        onRenderingStartListener = null;
        state = IPlayer.STATE_IDLE;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public int getState() {
        return state;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /**
     * Plays the end of the stream: a playing player becomes completed and calls the completion
     * listener.
     */
    public void complete() {
        if (released || state != IPlayer.STATE_STARTED) {
            return;
        }
        changeState(IPlayer.STATE_COMPLETED);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    /**
     * Plays a failure: the player goes to the error state and calls the error listener.
     */
    public void fail(ErrorInfo errorInfo) {
        if (released) {
            return;
        }
        changeState(IPlayer.STATE_ERROR);
        if (onErrorListener != null) {
            onErrorListener.onError(errorInfo);
        }
    }

    private void changeState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }
}
