/*
 * Shows a TV schedule made of three views: a horizontal strip of channels, a row of day labels
 * (weeklayout) and a MagListView of programs. onActivityCreated loads the channel list for the
 * group id, and only when that succeeds does it load the date list. bindWeek then marks a day and
 * calls getProgramList, which reloads the IncludeEmptyAdapter with tv_id and day_time. The fields
 * channelJo, weekarray and cureentDayJo carry the selection between these steps, and bindWeek
 * needs weekarray and channelJo set first. In live mode the load passes the programs that have not
 * yet ended to the parent WatchTvFragment. If the day has no programs, it passes the channel's
 * stream from API.Media.getTvPlay instead.
 */
package net.duohuo.magappx.media.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.common.adapter.IncludeEmptyAdapter;
import net.duohuo.magappx.common.base.BaseFragment;
import net.duohuo.magappx.common.recyclerbase.RecyclerCommonAdapter;
import net.duohuo.magappx.common.recyclerbase.RecyclerViewHolder;
import net.duohuo.magappx.common.view.MagListView;
import net.duohuo.magappx.media.dataview.WatchTVProgramListStyleDataview;

public class WatchTvProgramListStyleFragment  extends BaseFragment {


    @BindView(R.id.listview)
    MagListView listView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.weeklayout)
    ViewGroup weeklayout;
    IncludeEmptyAdapter adapter;

    /**
     * The full channel list from the last successful load; null until then. setUserVisibleHint
     * resets the selection to its first entry.
     */
    JSONArray tvArray ;
    /**
     * Date entries, each read for "week", "day" and "timestamp"; null until the date request
     * succeeds. bindWeek reads it without a null check, so it must only be called after that.
     */
    JSONArray weekarray ;

    /**
     * The selected channel. Rows are matched to it by "id" to show the play tag and animate the
     * icon, and its id is sent as tv_id.
     */
    JSONObject channelJo;
    /**
     * The date entry last chosen in bindWeek; its "timestamp" is sent as day_time.
     */
    JSONObject cureentDayJo;

    /**
     * Created only once the channel list has loaded, so setUserVisibleHint checks it for null.
     */
    RecyclerCommonAdapter recyclerCommonAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_tv_program_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new IncludeEmptyAdapter(getActivity(), API.Media.tvProgramList, JSONObject.class, WatchTVProgramListStyleDataview.class);
        // The placeholder shown when the chosen channel and day return no programs.
        adapter.setEmptyResId(R.drawable.exception_no_content, "暂无节目单");
        adapter.set("parentfragment", getParentFragment());
        listView.setAdapter(adapter);

        String id = getArguments().getString("id", "");
        // Bundle.getInt without a default returns 0 for a missing key, so a missing position is
        // treated like the first page and loads in live mode.
        int position = getArguments().getInt("position");
        getArguments().remove("position");
        //频道列表
        Net tvNet = Net.url(API.Media.tvList);
        tvNet.showProgress(false);
        tvNet.param("group_id", id);
        tvNet.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // On failure neither the strip nor the dates are filled and no program list is
                // requested.
                if (result.success()) {
                    tvArray = result.getList();
                    // The first channel is selected by default.
                    channelJo = SafeJsonUtil.getJSONObjectFromArray(result.getList(), 0);
                    recyclerCommonAdapter = new RecyclerCommonAdapter<JSONObject>(getContext(), R.layout.item_watch_tv_program_list_style_channel, SafeJsonUtil.parseList(result.getList(), JSONObject.class)) {
                        @Override
                        protected void convert(RecyclerViewHolder holder, JSONObject jo, int position) {
                            FrescoImageView pic =  (FrescoImageView)holder.getView(R.id.pic) ;
                             pic.loadView(SafeJsonUtil.getString(jo, "cover_pic_tburl")) ;
                            pic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    channelJo = jo;
                                    // Choosing a channel jumps to the last date entry and loads it
                                    // as live, so the last entry is taken to be the current day.
                                    // Without the dates (still loading or failed) only the mark moves.
                                    if (weekarray != null) {
                                        bindWeek(weekarray.size() - 1, true);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                            // The play tag shows only on the row whose id equals channelJo's id,
                            // so changing channelJo and calling notifyDataSetChanged moves it.
                            holder.getView(R.id.play_tag).setVisibility(SafeJsonUtil.getInteger(jo, "id").equals(SafeJsonUtil.getInteger(channelJo, "id")) ? View.VISIBLE : View.GONE);
                            ImageView imageView = (ImageView) holder.getView(R.id.icon);
                            Drawable mAnimationDrawable = imageView.getDrawable();
                            // The icon's animation runs only for the selected channel and is
                            // stopped on every other row, which matters because rows are recycled.
                            // Icons whose drawable is not an AnimationDrawable are left as they
                            // are.
                            if (mAnimationDrawable instanceof AnimationDrawable) {
                                if (SafeJsonUtil.getInteger(jo, "id").equals(SafeJsonUtil.getInteger(channelJo, "id"))) {
                                    ((AnimationDrawable) mAnimationDrawable).start();
                                } else {
                                    ((AnimationDrawable) mAnimationDrawable).stop();
                                }
                            }
                        }
                    };
                    recyclerView.setAdapter(recyclerCommonAdapter);

                    // With exactly one channel there is nothing to choose, so the strip is hidden.
                    if (tvArray.size() == 1) {
                        recyclerView.setVisibility(View.GONE);
                    }

                    //星期时间
                    Net weekNet = Net.url(API.Media.dateList);
                    weekNet.showProgress(false);
                    weekNet.get(new Task<Result>() {
                        @Override
                        public void onResult(Result result) {
                            if (result.success()) {
                                weekarray = result.getList();
                                // Starts on the last date entry; for example, 7 entries give index
                                // 6. Playback is live only on the first page.
                                bindWeek(weekarray.size() - 1, position == 0);
                            }
                        }
                    });
                }
            }
        });
    }

    //星期
    public void bindWeek(int current, boolean isLive) {
        // Child i of weeklayout shows entry i of weekarray. With 7 children and 5 entries,
        // children 5 and 6 become INVISIBLE, which keeps their space so the row does not shift.
        for (int i = 0; i < weeklayout.getChildCount(); i++) {
            // Each child must be a ViewGroup whose first two children are the week and day
            // TextViews.
            ViewGroup view = (ViewGroup) weeklayout.getChildAt(i);
            if (weekarray.size() > i) {
                view.setVisibility(View.VISIBLE);
                JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(weekarray, i);
                TextView weekt = (TextView) view.getChildAt(0);
                TextView dayt = (TextView) view.getChildAt(1);
                weekt.setText(SafeJsonUtil.getString(jo, "week"));
                dayt.setText(SafeJsonUtil.getString(jo, "day"));
                // The chosen day is drawn in the link color and every other day in one fixed
                // color.
                if (i == current) {
                    weekt.setTextColor(ContextCompat.getColor(getContext(), R.color.link));
                    dayt.setTextColor(ContextCompat.getColor(getContext(), R.color.link));
                } else {
                    weekt.setTextColor(Color.parseColor("#ff909199"));
                    dayt.setTextColor(Color.parseColor("#ff909199"));
                }
                // A tap finds the index from the child's position in weeklayout, which matches the
                // weekarray index. It loads that day without live mode, so playback does not
                // change.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindWeek(weeklayout.indexOfChild(v), false);
                    }
                });
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        cureentDayJo = SafeJsonUtil.getJSONObjectFromArray(weekarray, current);
        // Every call ends by reloading the program list for the selected channel and the chosen
        // day.
        getProgramList(SafeJsonUtil.getString(channelJo, "id"), SafeJsonUtil.getString(cureentDayJo, "timestamp"), isLive);
    }

    public void getProgramList(String id, String timestamp, boolean isLive) {
        adapter.param("tv_id", id);
        // The step is set to 100 on every load, before refresh.
        adapter.setStep(100);
        adapter.param("day_time", timestamp);
        // Only live loads install the callback. Other loads just fill the list.
        if (isLive) {
            adapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
                @Override
                public void onLoadSuccess(Task task, int firstPos) {
                    if (task.getResult().success()) {
                        JSONArray array = task.getResult().getList();
                        if (array.size() > 0) {
                            JSONArray sourcesArray = new JSONArray();
                            int targetIndex = -1;
                            // end_time is in seconds and is multiplied by 1000 to compare with the
                            // clock in milliseconds. If items 0–2 have ended and the rest have
                            // not, targetIndex becomes 3 and sourcesArray holds items 3 onward. If
                            // every item has ended, an empty array is passed on.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(array, i);
                                if (System.currentTimeMillis() < SafeJsonUtil.getDouble(jo, "end_time") * 1000) {
                                    sourcesArray.add(jo);
                                    if (targetIndex == -1) {
                                        targetIndex = i;
                                    }
                                }
                            }
                            if (getParentFragment() instanceof WatchTvFragment) {
                                ((WatchTvFragment) getParentFragment()).setPlayData(sourcesArray);
                                // Index 0 is already at the top and -1 means nothing is still
                                // running, so only a positive index scrolls.
                                if (targetIndex > 0) {
                                    final int finalTargetIndex = targetIndex;
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // ListView positions count header rows, so the header
                                            // count is added to land on the program row.
                                            listView.smoothScrollToPosition(finalTargetIndex + listView.getHeaderViewsCount());
                                        }
                                    }, 500);
                                }
                            }
                        } else {
                            // Runs only when the day's list is empty. It asks for the selected
                            // channel's stream directly and copies its "url" into "link" before
                            // handing it to the parent.
                            Net net = Net.url(API.Media.getTvPlay);
                            net.param("id", SafeJsonUtil.getString(channelJo, "id"));
                            net.get(new Task<Result>() {
                                @Override
                                public void onResult(Result result) {
                                    if (result.success()) {
                                        JSONObject jsonObject = result.getData();
                                        jsonObject.put("link", SafeJsonUtil.getString(jsonObject, "url"));
                                        if (getParentFragment() instanceof WatchTvFragment) {
                                            ((WatchTvFragment) getParentFragment()).setPlayData(jsonObject);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        // Runs whether or not the callback was installed, so every call reloads the list.
        adapter.refresh();
    }

    /**
     * Redraws the program rows from the data already loaded; it does nothing before
     * onActivityCreated.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once both the channels and the dates have loaded and are non-empty; until then
        // the first load is left to onActivityCreated. On each show it goes back to the first
        // channel and the last day in live mode, then redraws the strip so the play tag follows.
        if (adapter != null) {
            if (recyclerCommonAdapter != null) {
                if (isVisibleToUser) {
                    if (tvArray != null) {
                        if (weekarray != null) {
                            if (tvArray.size() > 0) {
                                if (weekarray.size() > 0) {
                                    channelJo = SafeJsonUtil.getJSONObjectFromArray(tvArray, 0);
                                    bindWeek(weekarray.size() - 1, true);
                                    recyclerCommonAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
