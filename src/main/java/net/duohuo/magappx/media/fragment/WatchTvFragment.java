/*
 * Hosts a live TV screen with a player area, sized to the display width at 16:9, above a tab strip
 * and pager whose pages are built from a group list fetched from the server. The public
 * setPlayData methods take either one program or a queue; for a queue, the head's play address is
 * fetched first. Either way, playCurrent hands the program's cover, link and timeline URL to
 * setVideo, which rebuilds the player as a live time-shift source, and then asks each child list
 * fragment to refresh. When playback completes, the next queued item is played. Audio focus,
 * visibility and hidden changes pause playback, and orientation changes switch the window in and
 * out of full screen.
 */
package net.duohuo.magappx.media.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.theme.Theme;
import com.aliyun.player.aliyunplayer.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayer.view.tipsview.TipsView;
import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.LiveShift;
import com.aliyun.player.source.UrlSource;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.common.base.MagBaseActivity;
import net.duohuo.magappx.common.view.NavibarView;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.indextab.TabFragment;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Implements the audio focus listener so that the AudioManager calls onAudioFocusChange on this
 * fragment when another app takes or returns focus.
 */
public class WatchTvFragment extends TabFragment implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Status bar spacer, shown only when the fragment runs inside FragmentDisplayActivity; its
     * height is set to the status bar height in onCreateView.
     */
    @BindView(R.id.blank_for_statue2)
    View blankForStatue2V;
    @BindView(R.id.icon_navi_back)
    View icon_navi_back;

    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager pageView;

    FragmentPagerAdapter pagerAdapter;

    @BindView(R.id.videoView)
    AliyunVodPlayerView videoView;
    @BindView(R.id.videolayout)
    ViewGroup videolayoutV;
    /**
     * Layout params of the player box, set in lazyLoad to display width by width*9/16; its height
     * is reused for the placeholder and the video layout.
     */
    ViewGroup.LayoutParams params;
    @BindView(R.id.video_pay_box)
    ViewGroup videoPayBoxV;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    AliyunScreenMode aliyunScreenMode;
    @BindView(R.id.navibar)
    NavibarView navibarView;
    /**
     * Starts as a loss, so nothing counts as focused until a request is granted or a focus
     * callback arrives; configMediaPlayerState switches on it.
     */
    private int mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
    private AudioManager mAudioManager;

    /**
     * Cleared when a new group list arrives and appended to each time the adapter builds a page.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * The program now playing; playCurrent reads its "cover_pic_url", "link" and "queryUrl", and
     * getCurrentJo exposes it.
     */
    public JSONObject currentJo;
    /**
     * Programs still to play; the head is the one whose play address is being fetched, and the
     * completion listener plays the queue until it is empty.
     */
    public JSONArray currentArray = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchtv, null);
        ButterKnife.bind(this, view);
        // Standalone (inside FragmentDisplayActivity) the spacer and back icon are shown; embedded
        // as a tab they are hidden.
        if (getActivity() instanceof FragmentDisplayActivity) {
            blankForStatue2V.setVisibility(View.VISIBLE);
            icon_navi_back.setVisibility(View.VISIBLE);
        } else {
            blankForStatue2V.setVisibility(View.GONE);
            icon_navi_back.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                ViewGroup.LayoutParams params = blankForStatue2V.getLayoutParams();
                params.height = IUtil.getStatusHeight();
                // The status height is applied only when it lies strictly between 18 and 50 dp, so
                // an implausible reading leaves the layout's own height; e.g. 72 px on a 3x screen
                // falls between 54 and 150 px and is applied. Any exception is swallowed.
                if (params.height < IUtil.dip2px(getActivity(), 50) && params.height > IUtil.dip2px(getActivity(), 18))
                    blankForStatue2V.setLayoutParams(params);
            } catch (Exception e) {
            }
        }
        return view;
    }

    /**
     * Last orientation seen by onConfigurationChanged.
     */
    private boolean portrait = true;

    /**
     * Can run twice as a path: through the base class's lazy loading, and directly from
     * onActivityCreated when a home position is given. The bound views must exist before it runs.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The group list fills both the tab titles and the pager pages; until it arrives only the
        // player setup below has run.
        Net net = Net.url(API.Media.tvgroupList);
        net.showProgress(false);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                JSONArray list = result.getList();
                CommonNavigator commonNavigator = new CommonNavigator(getActivity());
                // Adjust mode spreads the titles over the strip's full width instead of letting it
                // scroll.
                commonNavigator.setAdjustMode(true);
                commonNavigator.setScrollPivotX(0.65f);
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return list.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(list, index);
                        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                        simplePagerTitleView.setText(SafeJsonUtil.getString(jo, "name"));
                        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.grey_shallow));
                        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.link));
                        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping a title moves the pager to that group; ViewPagerHelper
                                // keeps the indicator following swipes.
                                pageView.setCurrentItem(index);
                            }
                        });
                        return simplePagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                        indicator.setLineHeight(UIUtil.dip2px(context, 2));
                        indicator.setLineWidth(UIUtil.dip2px(context, 20));
                        indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                        indicator.setStartInterpolator(new AccelerateInterpolator());
                        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                        indicator.setColors(ContextCompat.getColor(getActivity(), R.color.link));
                        return indicator;
                    }
                });
                magicIndicator.setNavigator(commonNavigator);
                ViewPagerHelper.bind(magicIndicator, pageView);
                // With a single group there is nothing to switch between, so the tab strip is
                // hidden.
                if (list.size() == 1) {
                    magicIndicator.setVisibility(View.GONE);
                }

                fragments.clear();
                // getItemPosition returns POSITION_NONE, so a data-set change makes the pager
                // rebuild its pages instead of keeping old ones.
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        final JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(list, position);
                        Fragment fragment;
                       // The site's ali_tv_style picks the page type: "1" program list, "2" grid,
                       // anything else (including null) the plain list.
                       String ali_tv_style = Ioc.get(SiteConfig.class).ali_tv_style;
                       if("1".equals(ali_tv_style)){
                          fragment = new WatchTvProgramListStyleFragment();
                       }else if("2".equals(ali_tv_style)){
                           fragment = new WatchGridListStyleFragment();
                       }else{
                           fragment = new WatchTvListStyleFragment();
                       }

                        // Arguments are filled only when the fragment has none: the group id from
                        // the list entry and the page index.
                        Bundle bundle = fragment.getArguments();
                        if(bundle == null){
                            bundle = new Bundle();
                            bundle.putString("id",SafeJsonUtil.getString(jo,"id"));
                            bundle.putInt("position", position);
                        }
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        return list.size();
                    }


                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        super.destroyItem(container, position, object);
                    }
                    @Override
                    public int getItemPosition(Object object) {
                        return POSITION_NONE;
                    }
                };
                // The offscreen limit equals the group count, so every page stays alive; with 4
                // groups all 4 remain attached, which lets playCurrent reach each of them.
                pageView.setOffscreenPageLimit(list.size());
                pageView.setAdapter(pagerAdapter);
            }
        });

        // Player setup runs at once and does not wait for the group list.
        aliyunScreenMode = AliyunScreenMode.Small;
        videoView.getmOrientationWatchDog().stopWatch();
        videoView.getmOrientationWatchDog().stopWatch();
        params = videoPayBoxV.getLayoutParams();
        params.width = IUtil.getDisplayWidth();
        // Integer 16:9 height; a width of 1080 gives 1080*9/16 = 9720/16 = 607 (the .5 is
        // dropped).
        params.height = IUtil.getDisplayWidth() * 9 / 16;
        videoPayBoxV.setLayoutParams(params);
        videoView.setViewGroup(videoPayBoxV);
        videoView.setFrameLayout(videolayoutV);
        videoView.setFullBarCanShow(getActivity() instanceof FragmentDisplayActivity);
        // The placeholder shown before playback gets the same height as the player box, so the
        // layout does not jump when video starts.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.placehoder_view,
                null);
        view = view.findViewById(R.id.placeholder);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = params.height;
        view.setLayoutParams(layoutParams);
        videoView.setPlaceholder(view);
        layoutParams = videolayoutV.getLayoutParams();
        layoutParams.height = params.height;
        layoutParams.width = IUtil.getDisplayWidth();
        videolayoutV.setLayoutParams(layoutParams);
        try {
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no AudioManager this falls back to treating focus as gained.
        tryToGetAudioFocus();
        videoView.setOnFullClickListener(new AliyunVodPlayerView.OnFullClickListener() {
            @Override
            public void onFullClickListener(AliyunScreenMode mode) {
                aliyunScreenMode = mode;
            }
        });
        videoView.setShowReplay(true);
        // On completion, the remaining queue is handed back to setPlayData, which fetches and
        // plays its next head; after a single program the queue is empty and nothing follows.
        videoView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (currentArray != null && currentArray.size() > 0) {
                    setPlayData(currentArray);
                }
            }
        });
    }

    /**
     * A non-negative "homePosition" argument means the fragment is a home tab with its own
     * navigation bar, so it loads immediately; getArguments must not be null here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int homePosition = getArguments().getInt("homePosition", -1);
        if (homePosition >= 0) {
            navibarView.setData(homePosition);
            navibarView.setVisibility(View.VISIBLE);
            lazyLoad();
        } else {
            navibarView.setVisibility(View.GONE);
        }
    }

    /**
     * When the request is granted, only the state is recorded and the volume is left alone;
     * without a manager, onAudioFocusChange(GAIN) also sets full volume.
     */
    private void tryToGetAudioFocus() {
        if (mAudioManager == null) {
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            return;
        }
        int focusRequest = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (focusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
        }
    }

    /**
     * A single program replaces any queue: clearing currentArray makes a pending queue fetch fail
     * its head check, and completion will not advance.
     */
    public void setPlayData(JSONObject jo) {
        this.currentJo = jo;
        currentArray.clear();
        playCurrent();
    }

    /**
     * After the player starts, every non-null child fragment of the three list types is told to
     * redraw against the new current program.
     */
    private void playCurrent() {
        setVideo(SafeJsonUtil.getString(currentJo,"cover_pic_url"), SafeJsonUtil.getString(currentJo,"link"), SafeJsonUtil.getString(currentJo,"queryUrl"));
        Fragment fragment;
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            fragment = getChildFragmentManager().getFragments().get(i);
            if (fragment != null) {
                if (fragment instanceof WatchGridListStyleFragment)
                    ((WatchGridListStyleFragment) fragment).notifyAdapter();
                else if (fragment instanceof WatchTvProgramListStyleFragment)
                    ((WatchTvProgramListStyleFragment) fragment).notifyAdapter();
                else if (fragment instanceof WatchTvListStyleFragment)
                    ((WatchTvListStyleFragment) fragment).notifyAdapter();
            }
        }
    }

    /**
     * The caller's array itself becomes the queue, so the head removal below changes that array.
     * Only a successful reply removes the head; on failure nothing plays and the head stays.
     * Example: with [A, B, C], A's address is fetched, A is removed leaving [B, C] and then
     * played; on completion B is fetched.
     */
    public void setPlayData(JSONArray playData) {
        if (playData == null || playData.size() < 1)
            return;
        this.currentArray = playData;
        final JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(playData, 0);
        Net net = Net.url(API.Media.getProgramPlay);
        net.showProgress(false);
        net.param("id", SafeJsonUtil.getString(jo, "program_id"));
        net.get(new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        // A reply for a program that is no longer the queue's head (the user chose
                        // another meanwhile) is dropped.
                        if (result.success() && !currentArray.isEmpty() && jo.equals(currentArray.get(0))) {
                            JSONObject data = result.getData();
                            // The returned "url" is copied to "link" and the program id to "id",
                            // the keys playCurrent() and the child lists read.
                            data.put("link", SafeJsonUtil.getString(data, "url"));
                            data.put("id", SafeJsonUtil.getString(jo, "program_id"));
                            // The head is removed before playCurrent, so the completion listener
                            // next fetches the following item.
                            currentArray.remove(0);
                            currentJo = data;
                            playCurrent();
                        }
                    }
                });
    }

    /**
     * Gives child lists the program now playing.
     */
    public JSONObject getCurrentJo() {
        return currentJo;
    }

    private static final String qurl = "http://live.stream.example/openapi/timeline/query?aliyunols=on&auth_key=AUTH_KEY_PLACEHOLDER&app=video_appname640ee76ee8c42&stream=video_streamname640ee76ee8c49&format=ts&lhs_start_unix_s_0=1679495100&lhs_end_unix_s_0=1679500680";

    private static final String URL = "http://live.stream.example/video_appname640ee76ee8c42/video_streamname640ee76ee8c49.m3u8?auth_key=AUTH_KEY_PLACEHOLDER&aliyunols=on&lhs_start_unix_s_0=1679495100&lhs_end_unix_s_0=1679500680";

    /**
     * Each call tears the player down and initialises it again, so every program starts on a fresh
     * player, including retries through onRetryPlay.
     */
    public void setVideo(String cover_pic_url, String url, String timeLineUrl) {
        videoView.onDestroy();
        videoView.initVideoView();
        videoView.setOperatorPlay(true);
        videoView.isHideNetChangeView = true;
        videoView.initAdvPicture();
      videoView.clearFocus();
      videoView.setShowReplay(false);
      // Without a timeline URL there is no time shift to seek through, so the seek bar is hidden.
      if(TextUtils.isEmpty(timeLineUrl)){
          videoView.getControlView().hideSeekbar();
      }
        videoView.setFullBarCanShow(getActivity() instanceof FragmentDisplayActivity);
        videoView.getControlView().hideSpeed();
        PlayerConfig playerConfig = videoView.getPlayerConfig();
        playerConfig.mReferrer = "https://media.tv.example";
        videoView.setPlayerConfig(playerConfig);
        videoView.setKeepScreenOn(true);
        videoView.setTheme(Theme.Red);
        videoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        videoView.setAutoPlay(true);

      videoView.setCoverUri(cover_pic_url);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
      // The live timeline is anchored at the current wall-clock time.
      videoView.setCurrentTime(System.currentTimeMillis());
      videoView.setLive(true);
      LiveShift liveShift = new LiveShift();
      liveShift.setUrl(url);
      liveShift.setTimeLineUrl(timeLineUrl);
            ((MagBaseActivity)getActivity()).postDelay(new Runnable() {
                @Override
                public void run() {
                    videoView.setLiveSource(liveShift);
                }
            }, 100);
        videoView.setOnTipClickListener(new TipsView.OnTipClickListener() {
            @Override
            public void onContinuePlay() {

            }

            @Override
            public void onStopPlay() {

            }

            // Retry rebuilds the player with the same cover, link and timeline URL.
            @Override
            public void onRetryPlay(int position) {
                setVideo(cover_pic_url, url, timeLineUrl);
            }

            @Override
            public void onWait() {

            }

            @Override
            public void onReplay() {
                if (videoView != null) {
                    videoView.rePlay();
                }
            }

            @Override
            public void onRefreshSts() {

            }

            @Override
            public void onExit() {

            }
        });
        videoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Autoplay is on, so a stream that becomes ready while the fragment is hidden or
                // not visible to the user is paused 200 ms later; errors in that pause are
                // ignored.
                if (selfHidden || parentHidden || !selfVisible) {
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                videoPause();
                            } catch (Exception e) {

                            }
                        }
                    }, 200);
                }
                // The seek bar is attached to the player and then hidden.
                videoView.setSeekBar(seekBar);
                seekBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnFirstFrameStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
            }
        });
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        this.mAudioFocus = focusChange;
        configMediaPlayerState();
    }

    /**
     * 当播放器音频焦点改变的时候，需要处理外界给我们的操作。
     */
    private void configMediaPlayerState() {
        // Loss pauses, ducking lowers volume to 0.2 and gain restores 1.0; other codes, such as a
        // transient loss, leave playback as it is.
        switch (mAudioFocus) {
            case AudioManager.AUDIOFOCUS_LOSS:
                videoPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                videoView.setCurrentVolume(0.2f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                videoView.setCurrentVolume(1.0f);
                break;
        }
    }

    /**
     * While full screen is locked the back action does nothing; unlocked full screen returns to
     * portrait; otherwise the host activity is finished.
     */
    @OnClick(R.id.icon_navi_back)
    public void naviBackFinish() {
        if (videoView != null) {
            if (!videoView.ismIsFullScreenLocked()) { //当前屏幕没有被锁定。
                if (videoView.getmCurrentScreenMode() == AliyunScreenMode.Full) { //全屏
                    videoView.changedToPortrait(true);
                } else {
                    getActivity().finish();
                }
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onBackPressed() {
        naviBackFinish();
    }

    /**
     * Landscape means full screen with the spacer hidden, and portrait the reverse; the host
     * activity is told which mode applies.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        tryFullScreen(!portrait);
        blankForStatue2V.setVisibility(portrait ? View.VISIBLE : View.GONE);
        ((MagBaseActivity) getActivity()).videoModeChange(!portrait);
    }

    /**
     * Forwards the flag unchanged to setFullScreen.
     */
    private void tryFullScreen(boolean fullScreen) {
        setFullScreen(fullScreen);
    }

    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears the
            // immersive flags set above.
            videoView.setSystemUiVisibility(View.VISIBLE);
        }
    }

    /**
     * Focus is marked lost only when the manager grants the abandon request.
     */
    public void giveUpAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        int focusRequest = mAudioManager.abandonAudioFocus(this);
        if (focusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
        }
    }

    /**
     * Set by setUserVisibleHint, onHiddenChanged and onParentFragmentHidedenChanged; onPrepared
     * reads all three to decide whether to pause a player that has just become ready.
     */
    boolean selfVisible = true;
    boolean selfHidden = false;
    boolean parentHidden = false;

    public String videoUrl = "https://vd4.bdstatic.com/mda-mdjbarsmm2yuja0w/720p/h264_cae/1620565796495490602/mda-mdjbarsmm2yuja0w.mp4?v_from_s=hkapp-haokan-nanjing&auth_key=AUTH_KEY_PLACEHOLDER&bcevod_channel=searchbox_feed&pd=1&cd=0&pt=3&logid=1165542939&vid=17790206131866913302&abtest=107354_2&klogid=1165542939";

    /**
     * Hiding pauses at once, and the flag also catches a player that finishes preparing later.
     */
    @Override
    public void setUserVisibleHint(boolean selfVisible) {
        super.setUserVisibleHint(selfVisible);
        this.selfVisible = selfVisible;
        if (!selfVisible) {
            videoPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.selfHidden = hidden;
        if (hidden) {
            videoPause();
        }
    }

    @Override
    public void onParentFragmentHidedenChanged(boolean hidden) {
        super.onParentFragmentHidedenChanged(hidden);
        this.parentHidden = hidden;
        if (hidden) {
            videoPause();
        }
    }


    /**
     * Pauses only when the view exists and is playing, so repeated hide events do no harm.
     */
    private void videoPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }


    /**
     * The player is released before audio focus is given up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
        giveUpAudioFocus();
    }


}
