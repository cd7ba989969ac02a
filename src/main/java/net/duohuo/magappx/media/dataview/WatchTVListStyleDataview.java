/*
 * Binds one TV channel to a list row with its cover, name and a status label. When its "id" equals
 * the current item of the WatchTvFragment stored under "parentfragment", the row uses the link
 * color, the live background, the "playing" label in white and a running animated icon. Otherwise
 * it uses dark grey text, the stop background, a "tap to play" label and a hidden, stopped icon.
 * Tapping the row sends its data to the fragment's setPlayData.
 */
package net.duohuo.magappx.media.dataview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.media.fragment.WatchTvFragment;

public class WatchTVListStyleDataview extends DataView<JSONObject> {

	@BindView(R.id.pic)
	FrescoImageView picV ;
	@BindView(R.id.name)
	TextView nameV ;
	@BindView(R.id.text)
	TextView text ;
	@BindView(R.id.play)
	View playV ;
	@BindView(R.id.play_icon)
	ImageView play_icon;


	public WatchTVListStyleDataview(Context context) {
		super(context);
		this.setView(LayoutInflater.from(context).inflate(R.layout.view_watch_tv_list_style, null));
	}

    @Override
	public void bindView(JSONObject data) {
		picV.loadView(SafeJsonUtil.getString(data,"cover_pic_tburl"));
		nameV.setText(SafeJsonUtil.getString(data,"name"));
        // All status styling depends on finding the fragment; without it, only the cover and name
        // are updated.
        if(get("parentfragment")!=null&&get("parentfragment") instanceof WatchTvFragment){
			JSONObject currentJo = ((WatchTvFragment) get("parentfragment")).getCurrentJo();
			if(currentJo!=null&&SafeJsonUtil.getString(currentJo,"id").equals(SafeJsonUtil.getString(data,"id"))){
				nameV.setTextColor(ContextCompat.getColor(getContext(),R.color.link));
				playV.setBackgroundResource(R.drawable.bg_round_watchtv_liststyle_live_icon);
				text.setText("播放中");
				text.setTextColor(Color.parseColor("#ffffffff"));
				play_icon.setVisibility(View.VISIBLE);
				// The cast requires play_icon's drawable to be an AnimationDrawable, or it throws
				// ClassCastException.
				AnimationDrawable animationDrawable=(AnimationDrawable) play_icon.getDrawable();
				animationDrawable.start();

			}else{
				nameV.setTextColor(Color.parseColor("#ff333333"));
				playV.setBackgroundResource(R.drawable.bg_round_watchtv_liststyle_stop_icon);
				text.setText("点击播放");
				text.setTextColor(Color.parseColor("#ff333333"));
				play_icon.setVisibility(View.GONE);
				// Stopping the animation as well as hiding the icon keeps a reused row from
				// running a hidden animation.
				AnimationDrawable animationDrawable=(AnimationDrawable) play_icon.getDrawable();
				animationDrawable.stop();
			}
		}
	}

	@OnClick({R.id.layout})
	public void onPlay(){
        if(get("parentfragment")!=null&&get("parentfragment") instanceof WatchTvFragment){
			((WatchTvFragment) get("parentfragment")).setPlayData(getData());
        }
	}

}
