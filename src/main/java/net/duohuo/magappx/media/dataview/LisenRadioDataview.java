/*
 * Binds one radio station JSON object to a list row that shows its name, cover and background. On
 * each bind, the row compares its "id" with the current item of the ListenRadioFragment stored
 * under "parentfragment", and it switches to the selected background when they match. Tapping the
 * row hands the row's data back to that fragment through setPlayData.
 */
package net.duohuo.magappx.media.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.media.fragment.ListenRadioFragment;

public class LisenRadioDataview extends DataView<JSONObject> {

	@BindView(R.id.name)
	TextView nameV ;
	@BindView(R.id.pic)
	FrescoImageView picV ;
	@BindView(R.id.bg)
	ImageView bgV;

	public LisenRadioDataview(Context context) {
		super(context);
		this.setView(LayoutInflater.from(context).inflate(R.layout.view_listenradio_item, null));
	}

    @Override
	public void bindView(JSONObject data) {
		nameV.setText(SafeJsonUtil.getString(data, "name"));
		picV.loadView(SafeJsonUtil.getString(data, "cover_pic_tburl"), R.color.image_def);
		if(get("parentfragment")!=null&&get("parentfragment") instanceof ListenRadioFragment){

			JSONObject currentJo = ((ListenRadioFragment) get("parentfragment")).getCurrentJo();
			// Ids are compared as strings, and a null currentJo means no station is current, so
			// every row gets the plain background.
			if(currentJo!=null&&SafeJsonUtil.getString(currentJo,"id").equals(SafeJsonUtil.getString(data,"id"))){
				bgV.setImageResource(R.drawable.radiobroadcast_bg_selected);
			}else {
				bgV.setImageResource(R.drawable.radiobroadcast_bg);
			}

		}

	}

	@OnClick({ R.id.layout })
	public void onClick(View v){
	    if(get("parentfragment")!=null&&get("parentfragment") instanceof ListenRadioFragment){
			((ListenRadioFragment) get("parentfragment")).setPlayData(getData());
        }
	}

}
