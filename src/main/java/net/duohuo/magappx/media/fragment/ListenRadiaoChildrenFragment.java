/*
 * Shows one broadcast group's items in a list, loaded from the broadcast-list endpoint and
 * filtered by the group id passed in the fragment's arguments. ListenRadioFragment creates one of
 * these per tab, with arguments "id" and "position". Only the tab at position 0 registers a load
 * callback, which hands the first item of a successful load to the parent's setPlayData so the
 * parent starts playing it. The parent later calls notifyAdapter after changing the current item.
 */
package net.duohuo.magappx.media.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import net.duohuo.magappx.media.dataview.LisenRadioDataview;

public class ListenRadiaoChildrenFragment extends BaseFragment {
    @BindView(R.id.listview)
    MagListView listView;
    IncludeEmptyAdapter includeEmptyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_radio_children, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the arguments without a null check, so a bundle must be set before attaching; the
        // parent's getItem does this. A missing "id" becomes an empty string.
        String id = getArguments().getString("id", "");
        int position = getArguments().getInt("position");
        includeEmptyAdapter = new IncludeEmptyAdapter(getActivity(), API.Media.broadcastList, JSONObject.class, LisenRadioDataview.class);
        // Only the first tab starts playback on load; other tabs just show their lists.
        if (position == 0) {
            includeEmptyAdapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
                @Override
                public void onLoadSuccess(Task task, int state) {
                    // Requires both a successful result and a parent of the expected type before
                    // touching the player.
                    if (task.getResult().success() && getParentFragment() instanceof ListenRadioFragment) {
                        JSONArray list = task.getResult().getList();
                        // An empty list plays nothing; otherwise item 0 becomes the current
                        // broadcast.
                        if (list.size() > 0) {
                            ((ListenRadioFragment) getParentFragment()).setPlayData(SafeJsonUtil.getJSONObjectFromArray(list, 0));
                        }
                    }
                }
            });
        }
        // Hands the parent fragment to the adapter under the key "parentfragment".
        includeEmptyAdapter.set("parentfragment", getParentFragment());
        includeEmptyAdapter.param("group_id",id);
        // Refreshes only after group_id is set, so the first request already carries the group
        // filter.
        includeEmptyAdapter.refresh();
        listView.setAdapter(includeEmptyAdapter);
    }

    /**
     * The adapter is null until onActivityCreated runs, so a call from the parent before then does
     * nothing.
     */
    public void notifyAdapter(){
        if (includeEmptyAdapter!=null){
            includeEmptyAdapter.notifyDataSetChanged();
        }
    }
}
