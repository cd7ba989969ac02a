/*
 * Builds a home screen whose tabs come from the cached "index_fragment" page config. Its parts are
 * a sticky scroll layout, an optional module box on top, a title indicator and a pager with one
 * child fragment per tab. onCreateView inflates and binds the root once and keeps it;
 * onActivityCreated picks the navibar mode, fills the top box and calls init(0). init parses the
 * tabs and, if their uniqid list is unchanged, only moves the pager; otherwise it rebuilds the
 * indicator, adapter and pull-to-refresh listener. Children are created lazily by the adapter and
 * cached in fragments, which refresh and onHiddenChanged read. An "index_fragment_change" event,
 * listened for between onResume and onStop, re-runs init with a given position.
 */
package net.duohuo.magappx.index;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.core.util.StrUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.DataPageRecycleAdapter;
import net.duohuo.magappx.SiteConfig;
import net.duohuo.magappx.UrlScheme;
import net.duohuo.magappx.common.base.BaseFragment;
import net.duohuo.magappx.common.dataview.DataViewHelper;
import net.duohuo.magappx.common.dataview.ServiceModuleDataView;
import net.duohuo.magappx.common.dataview.model.Tab;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.service.ConfigService;
import net.duohuo.magappx.common.util.AppPreference;
import net.duohuo.magappx.common.util.MonitorCenter;
import net.duohuo.magappx.common.view.MagListView;
import net.duohuo.magappx.common.view.NavibarView;
import net.duohuo.magappx.common.view.NewRefreshScollStickyNavLayout;
import net.duohuo.magappx.info.ChannelIndexListFragment;
import net.duohuo.magappx.main.indextab.TabFragment;
import net.duohuo.magappx.more.view.AllColumnPopuView;
import net.duohuo.magappx.remote.helper.NavibarHelper;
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

/**
 * Home tab page; refresh overrides the TabFragment hook and is also called when the already
 * selected title is tapped.
 */
public class NewIndexFragment extends TabFragment {
    @BindView(R.id.sticky)
    NewRefreshScollStickyNavLayout stickyNavLayout;
    @BindView(R.id.id_stickynavlayout_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager pageView;
    @BindView(R.id.feature_dot)
    View dotV;
    @BindView(R.id.index_tab_shadow)
    View indexTabShadowV;
    @BindView(R.id.observer)
    View observerV;
    @BindView(R.id.topbox)
    ViewGroup topboxV;
    @BindView(R.id.top_layout)
    View topLayoutV;
    /**
     * Parsed tab configs. After a rebuild in init, index i here matches index i in fragments and
     * the pager position.
     */
    List<Tab> tabs = new ArrayList<>();
    /**
     * Raw JSON of the tab list last built; getItem reads each tab's uniqid back out of it by
     * position.
     */
    String tabstring = "";
    /**
     * One slot per tab, null until the adapter's getItem creates that child, then reused for later
     * calls.
     */
    List<Fragment> fragments = new ArrayList<>();

    FragmentStatePagerAdapter adapter;
    EventBus bus;
    /**
     * When true, updateShadow returns at once and leaves the shadow view as it is.
     */
    private boolean isCustomBg;
    private int mNaviColor = 0xFFFFFFFF;
    /**
     * Holds "-1" or "1" and is handed to each child; it decides whether defaultColumn follows the
     * tab's is_default flag or means position 0.
     */
    private String serverConfigIndexDefault = "-1";
    @BindColor(R.color.grey_bg)
    int grey_bg;
    /**
     * List view of the current child, looked up again on every refresh call.
     */
    ListView listV;
    ConfigService configService;
    @BindView(R.id.navibar)
    NavibarView navibarView;
    @BindView(R.id.navi_title)
    View navititlepicV;
    @BindView(R.id.navigator_bar)
    View normalNaviV;
    @BindView(R.id.shadow)
    View shadowV;
    @BindView(R.id.shadow_left)
    View shadowLeftV;
    @BindView(R.id.shadow_right)
    View shadowRightV;
    @BindView(R.id.tab_view)
    public View tabViewV;
    @BindView(R.id.moredd)
    ImageView moreV;
    @BindView(R.id.navi_action)
    View naviActionV;
    /**
     * Root view kept across onCreateView calls so the layout is inflated and bound only once.
     */
    private View view;
    /**
     * Colour string from the tab config, or from the site theme colour; it is parsed with
     * Color.parseColor when the navibar turns solid.
     */
    String naviColor;
    AppPreference appPreference;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the same root, so ButterKnife bindings, configService and bus are set
        // up only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.index_fragment_new, null);
            configService = Ioc.get(ConfigService.class);
            ButterKnife.bind(this, view);
            bus = Ioc.get(EventBus.class);
        }
        return view;
    }

    /**
     * Navibar background state: 0 before any scroll, 1 once painted with naviColor, 2 once
     * transparent; scroll events only change the background when the state flips.
     */
    private int state = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IUtil.init(getActivity());
        appPreference = Ioc.get(AppPreference.class);
        // Starting from empty lists means init's unchanged-tabs check compares against an empty id
        // string, so the first init always rebuilds.
        fragments = new ArrayList<>();
        tabs = new ArrayList<>();
        // 120 dp is converted to pixels for the current screen density before it is passed on.
        stickyNavLayout.initViewPagerHeight(IUtil.dip2px(getContext(),120));
        stickyNavLayout.hasNavi(true);
        stickyNavLayout.setObserverView(observerV);

        // homePosition indexes TabConfig's tab list; the default of -1 selects the plain navigator
        // bar instead of the navibar. Arguments must be set, since getArguments() is dereferenced
        // here.
        int index = getArguments().getInt("homePosition", -1);
        moreV.setImageResource(R.drawable.index_tab_more_n);
        if (index >= 0) {
            navibarView.setData(index);
            naviColor = TabConfig.getInstance().getTabs().get(index).getNavi_color();
            navibarView.setBackgroundResource(R.color.transparent);
            // The site theme colour replaces the tab's navi colour only if default render is off,
            // the theme setting is not "4" but is "1" or "2", and the colour string is non-empty.
            // Setting "3" keeps the tab colour.
            if (!NavibarHelper.checkDefaultRender() && !"4".equals(Ioc.get(SiteConfig.class).app_theme_setting)) {
                if ("1".equals(Ioc.get(SiteConfig.class).app_theme_setting) || "2".equals(Ioc.get(SiteConfig.class).app_theme_setting)) {
                    try {
                        if (!TextUtils.isEmpty(Ioc.get(SiteConfig.class).app_theme_setting_color)) {
                            naviColor = Ioc.get(SiteConfig.class).app_theme_setting_color;
                        }
                    } catch (Exception e) {
                    }

                }
            }
            navibarView.setVisibility(View.VISIBLE);
            normalNaviV.setVisibility(View.GONE);
        } else {
            navibarView.setVisibility(View.GONE);
            normalNaviV.setVisibility(View.VISIBLE);
        }
        // The index_top_config JSON decides whether a module box is placed above the tabs.
        JSONObject jsonObject = JSONObject.parseObject(configService.loadPage("index_top_config"));
        // The cached view may come back with the modules of an earlier build.
        topboxV.removeAllViews();
        // Only when is_open is true are the service module view and the data views from "config"
        // added, and only then does scrolling repaint the navibar.
        if (SafeJsonUtil.getBoolean(jsonObject, "is_open")) {
            JSONArray array = SafeJsonUtil.getJSONArray(jsonObject, "config");
            ServiceModuleDataView view = new ServiceModuleDataView(getContext());
            view.setData(jsonObject);
            topboxV.addView(view.getRootView());
            new DataViewHelper().addView(topboxV, array);
            stickyNavLayout.setScrollViewListener(new NewRefreshScollStickyNavLayout.ScrollViewListener() {
                @Override
                public void onScrollChanged(NewRefreshScollStickyNavLayout scrollView, int x, int y, int oldx, int oldy) {
                    // The navibar turns solid once the module view's bottom is within 75 dp of the
                    // scroll offset. With a bottom of 400 px at density 2, the threshold is 150
                    // px, so it turns solid from y = 250.
                    if (view.getRootView().getBottom() <= y + IUtil.dip2px(getContext(), 75)) {
                        // A linked page has no navibar colour (naviColor null) to parse.
                        if (state != 1 && !TextUtils.isEmpty(naviColor)) {
                            state = 1;
                            navibarView.setBackgroundColor(Color.parseColor(naviColor));
                        }
                    } else {
                        if (state != 2) {
                            state = 2;
                            navibarView.setBackgroundResource(R.color.transparent);
                        }


                    }
                }
            });
        }
        // The first build falls back to tab 0 when no tab is marked default.
        init(0);
    }


    /**
     * pos is the tab shown when no tab has is_default "1", or the tab to jump to when the tab list
     * is unchanged.
     */
    public void init(int pos) {
        // The method uses getView() for findViewById below, so it returns before the view exists.
        if (getView() == null){
            return;
        }
        String tabString = configService.loadPage("index_fragment");
        boolean confirm = false;
        // With no config, the MonitorCenter values are packed into JSON and sent as an analytics
        // error report; the tabs already shown stay as they are.
        if (TextUtils.isEmpty(tabString) || "null".equals(tabString)) {
            try {
                MonitorCenter.usedConfig ="usedConfig:" + tabString;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enterConfig", MonitorCenter.enterConfig);
                jsonObject.put("loadConfig", MonitorCenter.loadConfig);
                jsonObject.put("usedConfig", MonitorCenter.usedConfig);
                jsonObject.put("isFisrtToConfig", appPreference.isFisrtToConfig + "");
                jsonObject.put("isCacheCleared", MonitorCenter.isCacheCleared);
                jsonObject.put("confirm", TextUtils.isEmpty(configService.loadPage("index_fragment")) || "null".equals(configService.loadPage("index_fragment")) ? true : confirm);

                MobclickAgent.reportError(getActivity(), new Exception(jsonObject.toJSONString()));
            } catch (Exception e) {
                MobclickAgent.reportError(getActivity(), new Exception("selferr"));
            }
            return;
        }
        // 记录已读取到配置
        if(!appPreference.isFisrtToConfig){
            appPreference.isFisrtToConfig = true;
            appPreference.commit();
        }
        // Ids are joined with trailing commas, e.g. tabs a and b give "a,b,". Equal strings for
        // the old and new lists mean the same tabs in the same order.
        String preTabId = "";
        for (Tab tab : tabs) {
            preTabId += tab.uniqid + ",";
        }
        List<Tab> tempList = SafeJsonUtil.parseList(tabString, Tab.class);
        // An empty parsed list hides the tab shadow and keeps the existing tabs and pages.
        if (tempList.size() == 0){
            indexTabShadowV.setVisibility(View.GONE);
            return;
        }
        String localTabId = "";
        for (Tab tab : tempList) {
            localTabId += tab.uniqid + ",";
        }
        // Same order of uniqids gives the same digest, so only the current page changes and
        // nothing is rebuilt.
        if (tabstring != null && StrUtil.md5(preTabId).equals(StrUtil.md5(localTabId))) {
            if (tabs.size() > 0 && tabs.size() > pos) {
                pageView.setCurrentItem(pos);
            }
            return;
        }
        tabstring = tabString;
        // From here the fragment is rebuilt from the new config string.
        tabs = JSON.parseArray(tabString, Tab.class);
        // With multi-column on, the more button opens a column popup keyed by the uniqid of the
        // tab currently shown.
        boolean openColumnMore = Ioc.get(SiteConfig.class).is_open_index_multi_column == 1;
        indexTabShadowV.setVisibility(View.GONE);
        if (openColumnMore) {
            View allMenu = getView().findViewById(R.id.moredd);
            allMenu.setVisibility(View.VISIBLE);
            allMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllColumnPopuView columnPopuView = new AllColumnPopuView(getActivity(), tabs.get(pageView.getCurrentItem()).uniqid);
                    columnPopuView.show(getActivity());
                }
            });
        }
        // The title bar shows for two or more tabs, or for a single tab when the more button must
        // be reachable.
        magicIndicator.setVisibility(tabs.size() > 1 || openColumnMore ? View.VISIBLE : View.GONE);
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles across the bar; it is skipped when the more button takes
        // space and titles must scroll.
        if (!openColumnMore) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).name);
                simplePagerTitleView.setNormalSize(16);
                simplePagerTitleView.setSelectedSize(18);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.grey_shallow));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.grey_dark));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping the selected title refreshes that page; tapping another title
                        // only switches pages.
                        if (pageView.getCurrentItem() == index) {
                            refresh();
                        } else {
                            pageView.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20 dp width given below, 2 dp high with
                // 1 dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.link));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Binding keeps indicator scrolling and selection in step with the pager's page changes.
        ViewPagerHelper.bind(magicIndicator, pageView);
        fragments.clear();
        serverConfigIndexDefault = "-1";
        // Null placeholders make fragments.size() equal the tab count, which is what the adapter's
        // getCount returns.
        for (int i = 0; i < tabs.size(); i++) {
            fragments.add(null);
            // If any tab is marked default, "1" is stored, which switches defaultColumn over to
            // the per-tab flag below. Each rebuild starts again from "-1".
            if ("1".equals(tabs.get(i).is_default)) {
                serverConfigIndexDefault = "1";
            }
        }
        // getResources needs the fragment attached, so getHost is checked first.
        if(getHost() != null && !TextUtils.isEmpty(getResources().getString(R.string.index_title))){ // 有标题文字时隐藏标题图片
            navititlepicV.setVisibility(View.GONE);
        }
        // Uses the child fragment manager so the tab pages belong to this fragment.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            private FragmentLifecycle mCurrentFragment;

            @Override
            public Fragment getItem(int position) {
                // A cached child is returned as is, so its arguments are set only once.
                if (fragments.get(position) != null) {
                    return fragments.get(position);
                }
                // The tab's link is mapped to a fragment; with no match a blank Fragment is
                // returned and not cached, so it is made again next time.
                Fragment fragment = UrlScheme.urlToFragment(tabs.get(position).link);
                if (fragment == null) {
                    return new Fragment();
                }
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Only the first tab is tagged as the index page.
                if (position == 0) {
                    bundle.putString("_page", "index_page");
                }
                bundle.putString("indexDefault", tabs.get(position).is_default);
                bundle.putBoolean("refreshable", false);
                // If the stored flag reads as true, each child's defaultColumn mirrors its own
                // is_default; otherwise only position 0 gets defaultColumn true.
                if(SafeJsonUtil.getBoolean(serverConfigIndexDefault)){
                    bundle.putBoolean("defaultColumn", SafeJsonUtil.getBoolean(tabs.get(position).is_default));
                }else{
                    bundle.putBoolean("defaultColumn", position == 0);
                }
                bundle.putString("serverConfigIndexDefault", serverConfigIndexDefault);
                if (!TextUtils.isEmpty(tabstring)) {
                    // uniqid is read again from the raw string at the same position, so tabstring
                    // and tabs must describe the same list.
                    bundle.putString("uniqid", JSON.parseArray(tabstring).getJSONObject(position).getString("uniqid"));
                    bundle.putString("position", String.valueOf(position));
                }
                fragment.setArguments(bundle);

                fragments.set(position, fragment);
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and re-create every page on
                // notifyDataSetChanged, so a rebuilt tab list fully replaces the old pages.
                return POSITION_NONE;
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
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // setPrimaryItem runs repeatedly while paging; the comparison limits pause and
                // resume calls to real changes of page. Pages that are not FragmentLifecycle get
                // neither call.
                if (getCurrentFragment() != object) {
                    FragmentLifecycle fragmentToHide = mCurrentFragment;
                    if (fragmentToHide != null) {
                        fragmentToHide.onFragmentPause();
                    }

                    if (object instanceof FragmentLifecycle) {
                        FragmentLifecycle fragmentToShow = (FragmentLifecycle) object;
                        fragmentToShow.onFragmentResume();

                        mCurrentFragment = fragmentToShow;
                    }
                }
                super.setPrimaryItem(container, position, object);
            }

            public FragmentLifecycle getCurrentFragment() {
                return mCurrentFragment;
            }
        };
        // Edge shadows hide at the first and last tab; the listener below updates them on each
        // page change.
        shadowLeftV.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        shadowRightV.setVisibility(pos == tabs.size() - 1 ? View.GONE : View.VISIBLE);
        pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                shadowLeftV.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                shadowRightV.setVisibility(position == tabs.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pageView.setAdapter(adapter);
        boolean flag = false;
        // The first tab with is_default "1" wins, e.g. flags ["0","1","1"] select tab 1. pos is
        // used only if none is marked, and nothing is selected when pos is past the end.
        if (tabs.size() > 0 && tabs.size() > pos) {
            for (int i = 0; i < tabs.size(); i++) {
                if ("1".equals(tabs.get(i).is_default)) {
                    flag = true;
                    pageView.setCurrentItem(i);
                    break;
                }
            }
            if (!flag) {
                pageView.setCurrentItem(pos);
            }
        }
        adapter.notifyDataSetChanged();
        // Pulling the sticky layout refreshes the current child's list adapter and/or recycler
        // adapter; their load callbacks close the header with a success message or the server's
        // message.
        stickyNavLayout.setOnRefreshListener(new NewRefreshScollStickyNavLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    if (adapter != null) {
                        // The cast needs the current child to be a BaseFragment; any exception
                        // here sends the failure message after 500 ms.
                        DataPageAdapter temp_adapter = ((BaseFragment) adapter.getItem(pageView.getCurrentItem())).getAdapter();
                        if (temp_adapter != null) {
                            temp_adapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
                                @Override
                                public void onLoadSuccess(Task task, int page) {
                                    if (task.getResult() == null) {
                                        return;
                                    }
                                    stickyNavLayout.onTopBack(true, task.getResult().success() ? "刷新完成" : task.getResult().msg());
                                }
                            });
                            temp_adapter.refresh();
                        }
                        DataPageRecycleAdapter temp_recyAdapter = ((BaseFragment) adapter.getItem(pageView.getCurrentItem())).getDataPageRecycleAdapter();
                        if (temp_recyAdapter != null) {
                            temp_recyAdapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
                                @Override
                                public void onLoadSuccess(Task task, int page) {
                                    // Only the load of page 1 closes the header.
                                    if (page == 1) {
                                        stickyNavLayout.onTopBack(true, task.getResult().success() ? "刷新完成" : task.getResult().msg());
                                    }
                                }
                            });
                            temp_recyAdapter.refresh();
                        }
                        // A child with no adapter still closes the header 500 ms later as a
                        // success.
                        if (temp_recyAdapter == null && temp_adapter == null) {
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SUCCESS, 500);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SUCCESS, 500);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_FAIL, 500);
                }
            }

        });
    }

    public void updateTab(int index) {
    }


    @OnClick(R.id.navi_action)
    public void onNavActionClick(View view) {
    }

    public void updateTopColor(int navi_color, boolean is_status_color) {
    }

    /**
     * Message codes read by mHandler to pick the text shown when the refresh header closes.
     */
    private final int MSG_REFRESH_SUCCESS = 1;
    private final int MSG_REFRESH_FAIL = 2;

    /**
     * Bound to the main looper so the delayed messages touch the layout on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REFRESH_SUCCESS:
                    stickyNavLayout.onTopBack(true, "刷新完成");
                    break;

                case MSG_REFRESH_FAIL:
                    stickyNavLayout.onTopBack(true, "刷新失败");
                    break;
            }
        }
    };

    @Override
    public void refresh() {
        Fragment cur_fragment = null;
        if (fragments.size() > pageView.getCurrentItem()) {
            cur_fragment = fragments.get(pageView.getCurrentItem());
        }
        listV = null;
        if (cur_fragment != null && cur_fragment.getView() != null) {
            listV = cur_fragment.getView().findViewById(R.id.listview);
        }
        if (listV != null && !(cur_fragment instanceof ChannelIndexListFragment)) {
            boolean isTop = false;
            // At the top means the first item is showing and its view starts exactly at the list's
            // top edge.
            if (listV.getFirstVisiblePosition() == 0) {
                View topChildView = listV.getChildAt(0);
                if (topChildView != null && topChildView.getTop() == 0) {
                    isTop = true;
                }
            }
            if (isTop) {
                // Only a MagListView can auto-refresh; a plain list at the top is left alone.
                if (listV instanceof MagListView) {
                    ((MagListView) listV).autoRefresh();
                }
            } else {
                final ListView list = listV;
                listV.smoothScrollToPosition(0);
                // Jumping to item 0 after 900 ms ensures the list ends at the top even if the
                // smooth scroll stopped short.
                listV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.setSelection(0);
                    }
                }, 900);
            }
        } else if (cur_fragment != null) {
            ((TabFragment) cur_fragment).refresh();
        }
    }

    Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // The feature dot stays hidden once the search update has been seen.
        if (appPreference.hasSeeSearchUpdate) {
            dotV.setVisibility(View.GONE);
        }
        // The listener is keyed by this class's simple name; the event's first parameter must be
        // an Integer tab position for init.
        Ioc.get(EventBus.class).registerListener("index_fragment_change", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                init((Integer) event.getParams()[0]);
                return super.doInUI(event);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so events are only handled while the fragment
        // is started.
        Ioc.get(EventBus.class).unregisterListener("index_fragment_change", getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show are passed only to the current child, and only if it has been created.
        if (fragments.size() > pageView.getCurrentItem()) {
            Fragment fragment = fragments.get(pageView.getCurrentItem());
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }


    /**
     * Returns -1 when the pager is not bound yet.
     */
    public int getCurrentPosition() {
        if (pageView != null) {
            return pageView.getCurrentItem();
        }
        return -1;
    }

    public void updateShadow(boolean isShow) {
        if (isCustomBg) {
            return;
        }
        // The shadow shows on request only under default navibar rendering; otherwise it stays
        // hidden.
        if (NavibarHelper.checkDefaultRender()) {
            shadowV.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            shadowV.setVisibility(View.GONE);
        }
    }
}
