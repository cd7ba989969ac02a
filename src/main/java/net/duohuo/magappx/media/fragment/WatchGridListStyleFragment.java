/*
 * Loads the TV list for the group id passed in the arguments and shows it in a list whose rows
 * each hold up to three items. The adapter's data builder regroups the flat server list into these
 * rows. When this is the first page (position 0), or whenever the fragment becomes visible, a
 * one-time success callback hands the first loaded item to a parent WatchTvFragment through
 * setPlayData.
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

import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.API;
import net.duohuo.magappx.common.adapter.IncludeEmptyAdapter;
import net.duohuo.magappx.common.base.BaseFragment;
import net.duohuo.magappx.common.view.MagListView;
import net.duohuo.magappx.media.dataview.WatchTVGridStyleDataview;

public class WatchGridListStyleFragment extends BaseFragment {

	@BindView(R.id.listview)
	MagListView listView;
	/**
	 * Stays null until onActivityCreated runs, so the other methods check it before use.
	 */
	IncludeEmptyAdapter includeEmptyAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listen_radio_children, null);
		ButterKnife.bind(this, view);
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// An absent id becomes an empty string, which is sent as group_id.
		final String id = getArguments().getString("id","");
		int position = getArguments().getInt("position");
		getArguments().remove("position");

		includeEmptyAdapter = new IncludeEmptyAdapter(getActivity(), API.Media.tvList, JSONObject.class, WatchTVGridStyleDataview.class);
		includeEmptyAdapter.setDataBuilder(new DataPage.DataBuilder() {
			@Override
			public List buildList(Result result, int pageIndex) {
				// A failed result yields null instead of a list.
				if(result.success()){
					JSONArray temp = result.json().getJSONArray("list");
					JSONArray children = new JSONArray();
					// group the items into rows of three
					int rowCount = temp.size()/3 + (temp.size() % 3 >0 ? 1 : 0);
					// With 7 items, rowCount is 7/3 + 1 = 3, so the rows take indexes 0-2, 3-5 and
					// 6; the bound check below leaves the last row with one item.
					for (int i = 0; i < rowCount; i++) {
						JSONObject grandItem = new JSONObject();
						JSONArray jsonArray = new JSONArray();
						for (int j = 0; j < 3; j++) {
							if(i*3+ j < temp.size()){
								JSONObject jsonObject = SafeJsonUtil.getJSONObjectFromArray(temp,i*3+ j);
								jsonArray.add(jsonObject);
							}
						}
						grandItem.put("list", jsonArray);
						children.add(grandItem);
					}
					temp = children;
					// Each element is now a row object whose "list" key holds its items.
					return TypeBean.parseList(temp.toJSONString(), JSONObject.class);
				}
				return null;
			}
		});
		includeEmptyAdapter.setStep(30);
		// Only the page at position 0 pushes play data to the parent on its first load.
		if(position == 0){
			includeEmptyAdapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
				
				@Override
				public void onLoadSuccess(Task task, int page) {
					// The cast is guarded by the instanceof check, so a different parent is
					// ignored.
					if(task.getResult().success() && getParentFragment() instanceof WatchTvFragment){
						JSONArray jsonArray = task.getResult().getList();
						if(jsonArray.size() > 0){
							((WatchTvFragment) getParentFragment()).setPlayData(SafeJsonUtil.getJSONObjectFromArray(jsonArray,0));
						}
					}
					
				}
			});
		}
		includeEmptyAdapter.param("group_id", id);
		includeEmptyAdapter.set("parentfragment", getParentFragment());
		includeEmptyAdapter.refresh();
		listView.setAdapter(includeEmptyAdapter);
	}


	public void notifyAdapter() {
		// Guards against calls made before onActivityCreated has built the adapter.
		if(includeEmptyAdapter != null){
			includeEmptyAdapter.notifyDataSetChanged();

		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A visibility change before onActivityCreated is ignored, because the load in
		// onActivityCreated covers that case.
		if(includeEmptyAdapter != null){
			if(isVisibleToUser){
				// The callback is set again before each refresh, so the page that becomes visible
				// updates the parent's play data from its own first item.
				includeEmptyAdapter.setTempOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
					
					@Override
					public void onLoadSuccess(Task task, int page) {
						if(task.getResult().success() && getParentFragment() instanceof WatchTvFragment){
							JSONArray jsonArray = task.getResult().getList();
							if(jsonArray.size() > 0){
								((WatchTvFragment) getParentFragment()).setPlayData(SafeJsonUtil.getJSONObjectFromArray(jsonArray,0));
							}
						}
						
					}
				});
				includeEmptyAdapter.refresh();

			}
		}
	}

}
