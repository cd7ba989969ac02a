// Stand-in for the player view library com.aliyun.player.aliyunplayer (over the com.aliyun.player SDK),
// written here because it is not served by the reachable registries. A plain stand-in that decodes
// nothing; only the members this app calls, own code written from the callers.
package com.aliyun.player.aliyunplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.theme.Theme;
import com.aliyun.player.aliyunplayer.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayer.view.tipsview.TipsView;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.LiveShift;

/**
 * A player view over one AliPlayer: a cover picture, a control bar (seek bar and speed) along the
 * bottom and a tip in the middle. It keeps its source, cover, volume, settings and listeners; the
 * listeners set on the view outlive the inner player, which onDestroy releases and initVideoView
 * makes anew. Nothing is decoded, so the cover stays in view while "playing".
 */
public class AliyunVodPlayerView extends FrameLayout {

    /**
     * Told when the view switches between small and full screen.
     */
    public interface OnFullClickListener {
        void onFullClickListener(AliyunScreenMode mode);
    }

    /**
     * Follows the device's orientation to switch screen modes while watching; the app stops it.
     */
    public static class OrientationWatchDog {
        private boolean watching = true;

        public void stopWatch() {
            watching = false;
        }
    }

    /**
     * The bar along the bottom: a seek bar and the playback speed.
     */
    public static class ControlView extends LinearLayout {
        private final SeekBar seekBar;
        private final TextView speedView;

        ControlView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x66000000);
            seekBar = new SeekBar(context);
            addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            speedView = new TextView(context);
            speedView.setText("1.0X");
            speedView.setTextColor(Color.WHITE);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            speedView.setPadding(padding, padding, padding, padding);
            addView(speedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void hideSeekbar() {
            seekBar.setVisibility(GONE);
        }

        public void hideSpeed() {
            speedView.setVisibility(GONE);
        }

        public boolean isSeekbarShown() {
            return seekBar.getVisibility() == VISIBLE;
        }

        void showAll() {
            seekBar.setVisibility(VISIBLE);
            speedView.setVisibility(VISIBLE);
        }

        void setAccentColor(int color) {
            speedView.setTextColor(color);
        }
    }

    /** Set by the app to keep the network-change tip from showing. */
    public boolean isHideNetChangeView;

    private final ImageView coverView;
    private final ControlView controlView;
    private final TipsView tipsView;
    private final OrientationWatchDog orientationWatchDog = new OrientationWatchDog();
    private AliPlayer player;
    private PlayerConfig playerConfig = new PlayerConfig();
    private ViewGroup viewGroup;
    private ViewGroup frameLayout;
    private View placeholder;
    private boolean fullBarCanShow;
    private boolean showReplay;
    private boolean operatorPlay;
    private boolean autoPlay;
    private boolean live;
    private boolean fullScreenLocked;
    private Theme theme;
    private IPlayer.ScaleMode scaleMode;
    private String coverUri;
    private Long currentTime;
    private LiveShift liveSource;
    private float currentVolume = 1f;
    private SeekBar seekBar;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private OnFullClickListener onFullClickListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnRenderingStartListener onFirstFrameStartListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        coverView.setBackgroundColor(0xFF222222);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlView = new ControlView(context);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tipsView = new TipsView(context);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        initVideoView();
    }

    /**
     * Makes a fresh inner player wired to this view's listeners (a player still held is released
     * first), and shows the full control bar again.
     */
    public void initVideoView() {
        if (player != null) {
            onDestroy();
        }
        final AliPlayer newPlayer = AliPlayerFactory.createAliPlayer(getContext());
        newPlayer.setVolume(currentVolume);
        newPlayer.setConfig(playerConfig);
        newPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay && newPlayer == player) {
                    newPlayer.start();
                }
            }
        });
        newPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (onFirstFrameStartListener != null) {
                    onFirstFrameStartListener.onRenderingStart();
                }
            }
        });
        newPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (showReplay) {
                    tipsView.showReplayTip();
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        newPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                tipsView.showErrorTip(errorInfo);
            }
        });
        player = newPlayer;
        controlView.showAll();
        tipsView.hideAll();
    }

    /**
     * Stops and releases the inner player; the view's own listeners and settings stay.
     */
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        tipsView.hideAll();
    }

    /**
     * Keeps the live source and hands it to the inner player, which prepares it; with auto play the
     * player starts once prepared. Without an inner player (after onDestroy) the source is only
     * kept.
     */
    public void setLiveSource(LiveShift liveSource) {
        this.liveSource = liveSource;
        if (player == null) {
            return;
        }
        player.setDataSource(liveSource);
        player.prepare();
    }

    public LiveShift getLiveSource() {
        return liveSource;
    }

    /**
     * Plays the kept source again from the start.
     */
    public void rePlay() {
        if (player == null || liveSource == null) {
            return;
        }
        tipsView.hideAll();
        player.stop();
        player.setDataSource(liveSource);
        player.prepare();
        player.start();
    }

    public boolean isPlaying() {
        return player != null && player.getState() == IPlayer.STATE_STARTED;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Plays the end of the stream: the inner player completes, the replay tip shows if replay is on,
     * and the completion listener is called.
     */
    public void complete() {
        if (player != null) {
            player.complete();
        }
    }

    /**
     * The inner player's state (IPlayer.STATE_*), idle when there is none.
     */
    public int getState() {
        return player == null ? IPlayer.STATE_IDLE : player.getState();
    }

    public AliPlayer getPlayer() {
        return player;
    }

    public OrientationWatchDog getmOrientationWatchDog() {
        return orientationWatchDog;
    }

    public ControlView getControlView() {
        return controlView;
    }

    /**
     * The box this view sits in on the page.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /**
     * The layout around the box, sized with it.
     */
    public void setFrameLayout(ViewGroup frameLayout) {
        this.frameLayout = frameLayout;
    }

    /**
     * The view that stands in the box's place while the player is full screen.
     */
    public void setPlaceholder(View placeholder) {
        this.placeholder = placeholder;
    }

    public void setFullBarCanShow(boolean fullBarCanShow) {
        this.fullBarCanShow = fullBarCanShow;
    }

    public void setOnFullClickListener(OnFullClickListener onFullClickListener) {
        this.onFullClickListener = onFullClickListener;
    }

    /**
     * Whether the replay tip shows when a stream ends.
     */
    public void setShowReplay(boolean showReplay) {
        this.showReplay = showReplay;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener onFirstFrameStartListener) {
        this.onFirstFrameStartListener = onFirstFrameStartListener;
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener onTipClickListener) {
        tipsView.setOnTipClickListener(onTipClickListener);
    }

    /**
     * Set when playback was asked for by the user, so no confirmation is asked on a mobile network.
     */
    public void setOperatorPlay(boolean operatorPlay) {
        this.operatorPlay = operatorPlay;
    }

    /**
     * Clears the picture shown before playback and brings the cover slot back into view.
     */
    public void initAdvPicture() {
        coverView.setImageDrawable(null);
        coverView.setVisibility(VISIBLE);
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        if (player != null) {
            player.setConfig(playerConfig);
        }
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        controlView.setAccentColor(theme.getColor());
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        // In this stub the scale mode only changes how the cover fits. The library's view passes
        // the scale mode on to its player.
        if (scaleMode == IPlayer.ScaleMode.SCALE_ASPECT_FIT) {
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Keeps the cover address and shows the cover slot (the stand-in loads no picture).
     */
    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
        coverView.setVisibility(VISIBLE);
    }

    public String getCoverUri() {
        return coverUri;
    }

    /**
     * The wall-clock time (ms) the live timeline is measured from.
     */
    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * An outside seek bar the app shows for the stream.
     */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * Kept for later players and given to the current one.
     */
    public void setCurrentVolume(float currentVolume) {
        this.currentVolume = currentVolume;
        if (player != null) {
            player.setVolume(currentVolume);
        }
    }

    /**
     * While locked, the screen mode is not to be changed.
     */
    public void lockScreen(boolean locked) {
        this.fullScreenLocked = locked;
    }

    public boolean ismIsFullScreenLocked() {
        return fullScreenLocked;
    }

    public AliyunScreenMode getmCurrentScreenMode() {
        return screenMode;
    }

    /**
     * Goes to full screen and tells the full-click listener.
     */
    public void changedToLandscape(boolean fromUser) {
        changeScreenMode(AliyunScreenMode.Full);
    }

    /**
     * Goes back to the small player and tells the full-click listener.
     */
    public void changedToPortrait(boolean fromUser) {
        changeScreenMode(AliyunScreenMode.Small);
    }

    private void changeScreenMode(AliyunScreenMode mode) {
        if (screenMode == mode) {
            return;
        }
        screenMode = mode;
        if (onFullClickListener != null) {
            onFullClickListener.onFullClickListener(mode);
        }
    }
}
