/*
 * Shows one group's TV channels in a MagListView, loaded by an IncludeEmptyAdapter from
 * API.Media.tvList with the "id" argument sent as group_id, and each row drawn by
 * WatchTVListStyleDataview. When this page is first in its set (position 0), or whenever it
 * becomes visible again, a load callback passes the first channel in the result to the parent
 * WatchTvFragment through setPlayData. That keeps the parent's player on the page the user is
 * looking at. The adapter is created in onActivityCreated, so notifyAdapter and setUserVisibleHint
 * do nothing before that.
 */
package net.duohuo.magappx.media.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.common.adapter.IncludeEmptyAdapter;
import net.duohuo.magappx.common.base.BaseFragment;
import net.duohuo.magappx.common.view.MagListView;
import net.duohuo.magappx.media.dataview.WatchTVListStyleDataview;

public class WatchTvListStyleFragment extends BaseFragment {

    @BindView(R.id.listview)
    MagListView listView;
    /**
     * Null until onActivityCreated runs, which is why the other methods check it before use.
     */
    IncludeEmptyAdapter includeEmptyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_radio_children, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String id = getArguments().getString("id", "");

        // Defaults to -1, so only an explicit 0 counts as the first page. The key is removed after
        // it is read, so a later run of this method sees -1 and does not install the startup
        // callback again.
        int position = getArguments().getInt("position", -1);
        getArguments().remove("position");
        includeEmptyAdapter = new IncludeEmptyAdapter(getActivity(), API.Media.tvList, JSONObject.class, WatchTVListStyleDataview.class);
        // Only the first page pushes play data at startup; the other pages wait until
        // setUserVisibleHint reports them visible.
        if (position == 0) {
            includeEmptyAdapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
                @Override
                public void onLoadSuccess(Task task, int firstPos) {
                    if (task.getResult().success()) {
                        // If the fragment sits under another parent, the result only fills the
                        // list and nothing is played.
                        if (getParentFragment() instanceof WatchTvFragment) {
                            JSONArray array = task.getResult().getList();
                            // An empty channel list leaves the parent's current play data
                            // unchanged.
                            if (array.size() > 0) {
                                ((WatchTvFragment) getParentFragment()).setPlayData(SafeJsonUtil.getJSONObjectFromArray(array, 0));
                            }
                        }
                    }
                }
            });
        }
        // Gives the adapter the parent fragment under the key "parentfragment".
        includeEmptyAdapter.set("parentfragment", getParentFragment());
        includeEmptyAdapter.param("group_id", id);
        includeEmptyAdapter.refresh();
        listView.setAdapter(includeEmptyAdapter);
    }

    /**
     * Redraws the rows from the data already loaded, without a new request. Before
     * onActivityCreated it does nothing.
     */
    public void notifyAdapter() {
        if (includeEmptyAdapter != null) {
            includeEmptyAdapter.notifyDataSetChanged();
        }
     }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onActivityCreated; the adapter is then still null, and
        // the first load is left to onActivityCreated.
        if (includeEmptyAdapter != null) {
            if (isVisibleToUser) {
                includeEmptyAdapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
                    @Override
                    public void onLoadSuccess(Task task, int firstPos) {
                        if (task.getResult().success()) {
                            if (getParentFragment() instanceof WatchTvFragment) {
                                JSONArray array = task.getResult().getList();
                                if (array.size() > 0) {
                                    ((WatchTvFragment) getParentFragment()).setPlayData(SafeJsonUtil.getJSONObjectFromArray(array, 0));
                                }
                            }
                        }
                    }
                });
                // Every time the page becomes visible it reloads, so the callback fires and the
                // parent switches to this group's first channel.
                includeEmptyAdapter.refresh();
            }
        }
    }
}
