/*
 * Radio screen: it loads broadcast groups as tabs, each tab holding a child list, and plays the
 * chosen stream with AliPlayer while showing its pictures and name. lazyLoad creates the player,
 * animations and focus request, then fetches the groups and builds the indicator and pager. The
 * first tab's load calls setPlayData, which stops the player, sets the new link and prepares it;
 * the prepared listener then starts playback. The state listener caches each state in newState,
 * and every pause, toggle and focus decision reads that cache. Visibility flags are kept by
 * lifecycle callbacks, and onDestroy releases the player and abandons focus.
 */
package net.duohuo.magappx.media.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.UrlSource;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.common.view.NavibarView;
import net.duohuo.magappx.main.FragmentDisplayActivity;
import net.duohuo.magappx.main.indextab.TabFragment;
import net.duohuo.magappx.video.fragment.FragmentLifecycle;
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

public class ListenRadioFragment extends TabFragment implements AudioManager.OnAudioFocusChangeListener, FragmentLifecycle {
    @BindView(R.id.navibar)
    NavibarView navibarView;
    @BindView(R.id.blank_for_statue2)
    View blankForStatue2V;
    @BindView(R.id.icon_navi_back)
    View icon_navi_back;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager pageView;
    /**
     * Built anew each time the groups load; it feeds the ViewPager.
     */
    FragmentPagerAdapter pagerAdapter;
    @BindView(R.id.pic)
    FrescoImageView picV;
    @BindView(R.id.play_pic)
    FrescoImageView playPicV;
    @BindView(R.id.name)
    TextView nameV;
    @BindView(R.id.state)
    ImageView stateV;
    /**
     * Filled by the pager adapter's getItem and cleared when a new adapter is built.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * The broadcast item now loaded in the player, as set by setPlayData.
     */
    public JSONObject currentJo;
    AliPlayer aliPlayer;
    /**
     * Three visibility flags, updated by setUserVisibleHint, onHiddenChanged and
     * onParentFragmentHidedenChanged, and read when preparation ends.
     */
    boolean selfVisible = true;
    boolean selfHidden = false;
    boolean parentHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listenradio, null);
        ButterKnife.bind(this, view);
        // The status-bar spacer and back icon appear only when an activity of that type hosts the
        // fragment; in any other host both are gone.
        if (getActivity() instanceof FragmentDisplayActivity) {
            blankForStatue2V.setVisibility(View.VISIBLE);
            icon_navi_back.setVisibility(View.VISIBLE);
        } else {
            blankForStatue2V.setVisibility(View.GONE);
            icon_navi_back.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                ViewGroup.LayoutParams lp = blankForStatue2V.getLayoutParams();
                lp.height = IUtil.getStatusHeight();
                // Takes the status bar height only inside an open range of 18 to 50 dp. At density
                // 3 the bounds are 54 and 150 px, so a 72 px status bar is applied, while a 45 px
                // one is skipped and the layout keeps its value. Exceptions are swallowed and
                // leave the layout as inflated.
                if (lp.height < IUtil.dip2px(getActivity(), 50) && lp.height > IUtil.dip2px(getActivity(), 18)) {
                    blankForStatue2V.setLayoutParams(lp);
                }
            } catch (Exception e) {
            }
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The player exists only from here on. setPlayData and startAnim use their fields without
        // null checks, so they rely on this having run.
        aliPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        aliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Stops playback on error. If the player then reports the stopped state, a click
                // on the cover re-prepares the stream through onPlay.
                aliPlayer.stop();
            }
        });
        aliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // If the screen is hidden or not visible when preparation ends, playback still
                // starts, and a pause is posted 200 ms later, also when the view is gone. The try
                // guards against the player having been released in between.
                if (selfHidden || parentHidden || !selfVisible) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                aliPlayer.pause();
                            } catch (Exception e) {
                            }
                        }
                    }, 200);
                }
                aliPlayer.start();
            }
        });
        aliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Completion also stops, leaving the stream ready to be re-prepared by a click.
                aliPlayer.stop();
            }
        });
        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {

            }
        });
        aliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // The state is cached so later clicks, visibility and focus changes can act on it.
                newState = state;
                // Any state other than started, such as prepared, paused or stopped, freezes the
                // animations and shows the pause icon.
                if (state == IPlayer.STATE_STARTED) {
                    startAnim();
                } else {
                    stopAnim();
                }
                LogUtil.i("zmhstate","state: " + state);
            }
        });
        // The cover spins once every 10 s, forever, at constant speed, while the player plays.
        animator = ObjectAnimator.ofFloat(playPicV, "rotation", 0f, 360f);
        animator.setDuration(10000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART); //一直转
        animator.setInterpolator(new LinearInterpolator());
        // Loaded once here and reused by every startAnim call.
        animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.anim_radiobroadcast_icon_start);
        // Focus is requested once per lazyLoad; later changes arrive in onAudioFocusChange.
        tryToGetAudioFocus();

        Net queryBuilder = Net.url(API.Media.broadcastallGroup);
        queryBuilder.showProgress(false);
        // The reply is used without a success check; its list drives both the tab titles and the
        // page count, so both always have the same size.
        queryBuilder.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                JSONArray list = result.getList();
                CommonNavigator commonNavigator = new CommonNavigator(getActivity());
                commonNavigator.setAdjustMode(true);
                // Adjust mode spreads the titles over the full width; 0.65 sets the scroll pivot.
                commonNavigator.setScrollPivotX(0.65f);
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return list.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, int index) {
                        JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(list, index);
                        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                        simplePagerTitleView.setText(SafeJsonUtil.getString(jo, "name"));
                        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.grey_shallow));
                        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.link));
                        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a title switches the page; ViewPagerHelper.bind keeps
                                // the indicator in step when the user swipes.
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
                        // Draws a 20 dp by 2 dp line with 1 dp rounded ends, in the link color.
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
                // Emptied before the new adapter starts adding the children it creates.
                fragments.clear();
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // Each page takes the group id from the list element at its own index.
                        // Index 0 is the tab that triggers autoplay.
                        JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(list, position);
                        ListenRadiaoChildrenFragment fragment = new ListenRadiaoChildrenFragment();

                        // A freshly constructed fragment has no arguments, so the bundle is built
                        // here with "id" and "position".
                        Bundle arg = fragment.getArguments();
                        if (arg == null) {
                            arg = new Bundle();
                            arg.putString("id", SafeJsonUtil.getString(jo, "id"));
                            arg.putInt("position", position);
                        }
                        fragment.setArguments(arg);
                        fragments.add(fragment);
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        return list.size();
                    }

                    @Override
                    public void finishUpdate(ViewGroup container) {
                        super.finishUpdate(container);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        super.destroyItem(container, position, object);
                    }

                    @Override
                    public int getItemPosition(Object object) {
                        // POSITION_NONE makes the ViewPager treat every page as changed when
                        // notifyDataSetChanged is called, so the pages get rebuilt.
                        return POSITION_NONE;
                    }
                };

                pageView.setAdapter(pagerAdapter);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A homePosition of 0 or more shows the navibar for that position and loads at once. With
        // the default of -1 the navibar is hidden and lazyLoad is not called here.
        int homePosition = getArguments().getInt("homePosition", -1);
        if (homePosition >= 0) {
            navibarView.setData(homePosition);
            navibarView.setVisibility(View.VISIBLE);
            lazyLoad();
        } else {
            navibarView.setVisibility(View.GONE);
        }
    }

    public JSONObject getCurrentJo() {
        return currentJo;
    }

    /**
     * Switches to a new broadcast: it updates the header, then stops, re-sources and prepares the
     * player. The prepared listener starts playback once preparation ends.
     */
    public void setPlayData(JSONObject jo) {
        this.currentJo = jo;
        picV.loadView(SafeJsonUtil.getString(jo, "back_pic_url"), R.color.image_def);
        playPicV.loadView(SafeJsonUtil.getString(jo, "cover_pic_tburl"), R.color.image_def);
        nameV.setText(SafeJsonUtil.getString(jo, "name"));
        // The old stream is stopped before the new data source is set.
        aliPlayer.stop();
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(SafeJsonUtil.getString(jo, "link"));
        aliPlayer.setDataSource(urlSource);
        aliPlayer.prepare();
        // Notifies every child list so their rows are redrawn after the current item changes. Each
        // non-null child is cast to ListenRadiaoChildrenFragment.
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            Fragment fragment = getChildFragmentManager().getFragments().get(i);
            if (fragment != null) {
                ((ListenRadiaoChildrenFragment) fragment).notifyAdapter();
            }
        }
    }

    /**
     * Play toggle keyed on the cached state: started pauses, paused resumes, and stopped
     * re-prepares, which starts playback again through the prepared listener.
     */
    @OnClick(R.id.play_pic)
    public void onPlay() {
        if (aliPlayer != null) {
            // In any state not listed, such as idle or prepared, a click does nothing.
            if (newState == IPlayer.STATE_STARTED) {
                aliPlayer.pause();
            } else if (newState == IPlayer.STATE_PAUSED) {
                aliPlayer.start();
            } else if (newState == IPlayer.STATE_STOPPED) {
                aliPlayer.prepare();
            }
        }
    }

    @OnClick({R.id.icon_navi_back})
    public void naviBackFinish() {
        // Closes the hosting activity; the icon is visible only under FragmentDisplayActivity.
        getActivity().finish();
    }

    /**
     * Both are set in lazyLoad; until then they are null.
     */
    AnimationDrawable animationDrawable;
    ObjectAnimator animator;
    /**
     * Holds the int default until the player's first state callback.
     */
    int newState;

    /**
     * Each step is null-guarded because this runs from onDestroy and the state listener, possibly
     * before lazyLoad or after views are unbound.
     */
    private void stopAnim() {
        if (animator != null) {
            // Pausing freezes the cover at its current angle, but startAnim calls start rather
            // than resume, so the next spin begins again from 0°.
            animator.pause();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (stateV != null) {
            stateV.setImageResource(R.drawable.radiobroadcast_icon_pause);
        }
    }


    /**
     * Unguarded: it relies on lazyLoad having set animator and animationDrawable, and it runs only
     * from the state listener that lazyLoad installs.
     */
    private void startAnim() {
        animator.start();
        stateV.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only a started player, then releases it. Nulling the field makes the later null
        // checks in onPlay and the pause and focus handlers skip the player.
        if (aliPlayer != null) {
            if (newState == IPlayer.STATE_STARTED) {
                aliPlayer.stop();
            }
            aliPlayer.release();
            aliPlayer = null;

        }
        // Freezes the animations before the animator is dropped. Audio focus is given back last.
        stopAnim();
        animator = null;
        giveUpAudioFocus();
    }

    public void giveUpAudioFocus() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        // Abandoning focus with this listener ends the callbacks to onAudioFocusChange.
        am.abandonAudioFocus(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records pager visibility for the prepared listener and pauses a started stream on
        // leaving. Becoming visible again does not resume playback.
        selfVisible = isVisibleToUser;
        if (!isVisibleToUser && aliPlayer != null && newState == IPlayer.STATE_STARTED) {
            aliPlayer.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is stored before calling super, so anything reacting to the change already sees
        // the new value.
        selfHidden = hidden;
        super.onHiddenChanged(hidden);
        if (hidden && aliPlayer != null && newState == IPlayer.STATE_STARTED) {
            aliPlayer.pause();
        }
    }

    /**
     * The home pager leaves this page: the same pause rule; coming back does not resume.
     */
    @Override
    public void onFragmentPause() {
        if (aliPlayer != null && newState == IPlayer.STATE_STARTED) {
            aliPlayer.pause();
        }
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onParentFragmentHidedenChanged(boolean hidden) {

        // Stored for the prepared listener's check; only hiding pauses a started stream.
        parentHidden = hidden;
        super.onParentFragmentHidedenChanged(hidden);

        if (hidden && aliPlayer != null && newState == IPlayer.STATE_STARTED) {
            aliPlayer.pause();
        }
    }

    /****
     * 获取音频焦点
     */
    private void tryToGetAudioFocus() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // With no AudioManager, the code acts as if focus were granted, which sets full volume on
        // the player created just before.
        if (am == null) {
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            return;
        }

        // The request's return value is ignored; grants and losses are handled only in
        // onAudioFocusChange.
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain restores full volume after ducking but does not resume a paused stream.
                if (aliPlayer != null)
                    aliPlayer.setVolume(1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss pauses a started stream. AUDIOFOCUS_LOSS_TRANSIENT has no case
                // here, so a transient loss leaves playback as it is.
                if (aliPlayer != null && newState == IPlayer.STATE_STARTED)
                    aliPlayer.pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking drops the volume to 20%; the next gain brings it back to 1.0.
                if (aliPlayer != null && newState == IPlayer.STATE_STARTED)
                    aliPlayer.setVolume(0.2f);
                break;
        }
    }
}
