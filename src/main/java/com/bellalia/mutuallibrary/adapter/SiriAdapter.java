/*
 * Lists recorded voice supplements as rows showing their length and a delete control. One
 * constructor takes the hosting Activity so that deletions can be reported back. The other takes a
 * type, where 1 hides the delete control. A deletion changes dataSet in place before the rows are
 * redrawn.
 */
package com.bellalia.mutuallibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.AnswerActivity;
import com.bellalia.mutuallibrary.model.Supplement;

public class SiriAdapter extends BaseAdapter<Supplement> {
	
	private ViewHolder holder;
	private Context context;
	/**
	 * Stays null when built with the type constructor, so deletions there reach no Activity.
	 */
	private Activity mActivity;
	/**
	 * Stays 0 when built with the Activity constructor, which leaves the delete control visible.
	 */
	private int mType;

	/**
	 * 未回复
	 */
	public SiriAdapter(Context context, Activity mActivity) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
	}
	
	/**
	 * 已回复  1:不允许删除
	 * @param context
	 */
	public SiriAdapter(Context context, int  mType) {
		super(context);
		this.context = context;
		this.mType = mType;
	}

	public View getView (int position, View convertView, ViewGroup parent){
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mutual_item_siri_layout, null);
            holder.voice_layout = (RelativeLayout) getViewById(convertView, R.id.voice_layout);
            holder.voice_img = (ImageView) getViewById(convertView, R.id.voice_img);
            holder.voice_time = (TextView) getViewById(convertView, R.id.voice_time);
            holder.play_voice_txt = (TextView) getViewById(convertView, R.id.play_voice_txt);
            holder.delete_ray = (RelativeLayout) getViewById(convertView, R.id.delete_ray);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Supplement bean = dataSet.get(position);
		// For example, a longTime of 15 is put into the voice_time string resource as the text
		// "15".
		holder.voice_time.setText(setVoiceTim(bean.getLongTime()));
		if (mType  == 1){
			holder.delete_ray.setVisibility(View.GONE);
		}else{
			holder.delete_ray.setVisibility(View.VISIBLE);
		}
		// The position stored on the control at bind time is read back on click to pick the entry
		// to remove.
		holder.delete_ray.setTag(position);
		holder.delete_ray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int mPosition = (int)view.getTag();
				// This removes from dataSet and redraws the rows. Only an AnswerActivity hears of
				// it, receiving the remaining list and the removed entry's URL.
				dataSet.remove(mPosition);
				notifyDataSetChanged();
				if(mActivity instanceof AnswerActivity){
					((AnswerActivity)mActivity).updateSiri(dataSet,bean.getUrl());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * @Description: 封装时间
	 */
	private String setVoiceTim(int time) {
		// time is turned into a String before formatting, so the resource's placeholder must
		// accept a string.
		return String.format(context.getResources().getString(R.string.voice_time), time+"");
	}
	
	public class ViewHolder {
		
		private RelativeLayout voice_layout;
		// 播放语音动画
		private ImageView voice_img;
		// 语音时长
		private TextView voice_time;
		private TextView play_voice_txt;
		private RelativeLayout delete_ray;
	}
}
