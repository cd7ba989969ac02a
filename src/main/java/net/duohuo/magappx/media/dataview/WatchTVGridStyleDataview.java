/*
 * Shows one row of up to three TV channel tiles taken from the "list" array in its data. bindView
 * fills each slot from the matching array entry and hides the slots past the end of the list. It
 * marks the tile whose "id" equals the WatchTvFragment's current item with an overlay and a
 * running play animation. A tile tap finds its slot from its position inside the item container
 * and passes that list entry to the fragment's setPlayData.
 */
package net.duohuo.magappx.media.dataview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.media.fragment.WatchTvFragment;

public class WatchTVGridStyleDataview extends DataView<JSONObject> {

	@BindView(R.id.item)
	ViewGroup itemV;
	@BindViews({ R.id.layout1, R.id.layout2, R.id.layout3 })
	RelativeLayout layouts[];
	@BindViews({ R.id.pic1, R.id.pic2, R.id.pic3 })
	FrescoImageView pics[];
	@BindViews({ R.id.fg_1,R.id.fg_2,R.id.fg_3 })
	View fgs[];
	@BindViews({ R.id.play1, R.id.play2, R.id.play3 })
	ImageView plays[];

	public WatchTVGridStyleDataview(Context context) {
		super(context);
		this.setView(LayoutInflater.from(context).inflate(R.layout.view_watch_tv_grid_style, null));

		// three square items per row
		int itemW = (IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 44))/3;
		itemV.getLayoutParams().height = itemW;
	}

	@Override
	public void bindView(JSONObject data) {
		JSONArray list = SafeJsonUtil.getJSONArray(data, "list");
			for (int i = 0; i < layouts.length; i++) {
				if(i<list.size()) {
					JSONObject itemJo = SafeJsonUtil.getJSONObjectFromArray(list, i);
					layouts[i].setVisibility(View.VISIBLE) ;
		            pics[i].loadView(SafeJsonUtil.getString(itemJo, "cover_pic_tburl"));

					if(get("parentfragment")!=null&&get("parentfragment") instanceof WatchTvFragment){
                        JSONObject currentJo = ((WatchTvFragment) get("parentfragment")).getCurrentJo();
				        if(currentJo!=null&&SafeJsonUtil.getString(currentJo,"id").equals(SafeJsonUtil.getString(itemJo,"id"))) {
							fgs[i].setVisibility(View.VISIBLE) ;
					        plays[i].setVisibility(View.VISIBLE) ;
                            setAnimStatue(plays[i],true);
						}else{
							fgs[i].setVisibility(View.GONE) ;
							plays[i].setVisibility(View.GONE) ;
							setAnimStatue(plays[i],false);
						}
					}

				}else{
					// INVISIBLE keeps the empty slot occupying its space in the row, and resetting
					// the overlay and animation stops a reused row from showing a stale playing
					// marker.
					layouts[i].setVisibility(View.INVISIBLE) ;
					fgs[i].setVisibility(View.GONE) ;
					plays[i].setVisibility(View.GONE) ;
					setAnimStatue(plays[i],false);
				}
			}
	}

	@OnClick({ R.id.layout1, R.id.layout2, R.id.layout3 })
	public void layoutClick(View v){
		if(get("parentfragment")!=null&&get("parentfragment") instanceof WatchTvFragment){
			JSONArray list = SafeJsonUtil.getJSONArray(getData(), "list");
			// The index is the clicked view's child position inside itemV, so this relies on the
			// three layouts being direct children of itemV in list order.
			int index = itemV.indexOfChild(v);
			((WatchTvFragment) get("parentfragment")).setPlayData(SafeJsonUtil.getJSONObjectFromArray(list, index));
		}
	}

	public void setAnimStatue(ImageView animIcon,boolean isPlay ){
		// The cast requires every play icon's drawable to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		AnimationDrawable anim = (AnimationDrawable) animIcon.getDrawable();
		if(isPlay){
			anim.start();
		}else{
			anim.stop();
		}
	}

}
