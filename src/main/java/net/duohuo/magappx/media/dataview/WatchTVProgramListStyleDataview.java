/*
 * Renders one program of a TV schedule: its name, start time, a state button, and the timeline
 * lines and dot. bindView picks one of three states by comparing the program's start and end
 * times, given in seconds, with the current time. An ended program shows replay, a running one
 * shows live and a future one shows not started. In the first two states, a program whose
 * "program_id" equals the WatchTvFragment's current "id" is highlighted. Tapping the button queues
 * this program and every later one for playback, but only once the program has started.
 */
package net.duohuo.magappx.media.dataview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;
import net.duohuo.magappx.common.util.ShapeUtil;
import net.duohuo.magappx.media.fragment.WatchTvFragment;

public class WatchTVProgramListStyleDataview extends DataView<JSONObject> {

	@BindView(R.id.name)
	TextView nameV ;
	@BindView(R.id.time)
	TextView timeV;
	@BindView(R.id.play_btn)
	TextView play_btn;
	@BindView(R.id.current_dot)
	ImageView currentDot;
	@BindView(R.id.topline)
	View topline;
	@BindView(R.id.bottomline)
	View bottomline;

	public WatchTVProgramListStyleDataview(Context context) {
		super(context);
		this.setView(LayoutInflater.from(context).inflate(R.layout.item_watch_tv_program_list_style, null));
		// The dot is tinted once here in the constructor; bindView only toggles its visibility.
		Drawable wrap = DrawableCompat.wrap(currentDot.getDrawable());
		DrawableCompat.setTint(wrap, ContextCompat.getColor(getContext(), R.color.link));
		currentDot.setImageDrawable(wrap);
		ShapeUtil.shapeOval(currentDot, IUtil.dip2px(getContext(), 6), "#ffffff");
	}

    @Override
	public void bindView(JSONObject data) {
		nameV.setText(SafeJsonUtil.getString(data,"name"));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// start_time is in seconds, so it is scaled to milliseconds and formatted as a date in the
		// default time zone; for example, 3600 becomes 3600000 ms and shows as 01:00 under UTC.
		timeV.setText(format.format(SafeJsonUtil.getDouble(data, "start_time") * 1000));
		boolean isCurrent = false;
        if(get("parentfragment")!=null&&get("parentfragment") instanceof WatchTvFragment){
			JSONObject currentJo = ((WatchTvFragment) get("parentfragment")).getCurrentJo();
			// The current item is matched against "program_id", not "id".
			if(currentJo!=null&&SafeJsonUtil.getString(currentJo,"id").equals(SafeJsonUtil.getString(data,"program_id"))){
			    isCurrent =true;
			}
		}

		// Both lines are reset first because rows are reused; then the first row hides its top
		// line and the last row hides its bottom line.
		topline.setVisibility(View.VISIBLE);
		bottomline.setVisibility(View.VISIBLE);
		if(getPosition() == 0){
			topline.setVisibility(View.INVISIBLE);
		}else if(getPosition() == getAdapter().getCount()-1){
			bottomline.setVisibility(View.INVISIBLE);
		}

		// 计算结束时间和开始时间 首先判断当前时间大于结束时间
		if (SafeJsonUtil.getDouble(data,"end_time")*1000 < System.currentTimeMillis()) {
			timeV.setTextColor(isCurrent ? ContextCompat.getColor(getContext(), R.color.link) : Color.parseColor("#ff333333"));
			nameV.setTextColor(isCurrent ? ContextCompat.getColor(getContext(), R.color.link) : Color.parseColor("#ff333333"));
			play_btn.setTextColor(isCurrent ?Color.parseColor("#ffffffff")  : Color.parseColor("#ff333333"));
			play_btn.setText("回放");
			play_btn.setBackgroundResource(isCurrent ? R.drawable.bg_round_watchtv_liststyle_live_icon : R.drawable.bg_round_watchtv_liststyle_stop_icon);
			currentDot.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
			// 判断当前时间在节目时间内，播出时间在开始时间之后且当前时间在结束时间之前，为直播
		} else if(SafeJsonUtil.getDouble(data,"start_time")*1000 < System.currentTimeMillis() && System.currentTimeMillis() < SafeJsonUtil.getDouble(data,"end_time")*1000 ){
			timeV.setTextColor(isCurrent ? ContextCompat.getColor(getContext(), R.color.link) : Color.parseColor("#ff333333"));
			nameV.setTextColor(isCurrent ? ContextCompat.getColor(getContext(), R.color.link) : Color.parseColor("#ff333333"));
			play_btn.setTextColor(isCurrent ?Color.parseColor("#ffffffff")  : Color.parseColor("#ff333333"));
			play_btn.setBackgroundResource(isCurrent ? R.drawable.bg_round_watchtv_liststyle_live_icon : R.drawable.bg_round_watchtv_liststyle_stop_icon);
			currentDot.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
			play_btn.setText("直播");
			// 其余为未开播
		}
		else {
			// Upcoming programs are never highlighted, even when they match the current item.
			timeV.setTextColor( Color.parseColor("#ff666666"));
			nameV.setTextColor(Color.parseColor("#ff666666"));
			play_btn.setTextColor( Color.parseColor("#ff909199"));
			play_btn.setBackgroundResource(R.drawable.bg_round_watchtv_liststyle_stop_icon);
			currentDot.setVisibility( View.GONE);
			play_btn.setText("未开播");
		}
	}

	@OnClick({R.id.play_btn})
	public void onPlay(){
        if(get("parentfragment")!=null&&get("parentfragment") instanceof WatchTvFragment){
        	// This is the same start-time test as in bindView, so tapping an upcoming program only
        	// shows a toast.
        	if(SafeJsonUtil.getDouble(this.getData(),"start_time")*1000 < System.currentTimeMillis()){
				List values = getAdapter().getValues();
				JSONArray jsonArray=new JSONArray();
				// Copies the data of this row and every row after it in adapter order, and each
				// value must be a TypeBean; for example, tapping position 2 of 5 passes items 2, 3
				// and 4.
				for (int i=getPosition();i<values.size();i++){
					jsonArray.add(((TypeBean)values.get(i)).getData());
				}
				((WatchTvFragment) get("parentfragment")).setPlayData(jsonArray);
        	}else {
        		showToast("当前节目暂未开播");
			}
        }
	}

}
