/*
 * Lists recorded voice clips with their formatted durations and, unless the type is 1, a delete
 * button on each row. Tapping delete removes the clip from dataSet and refreshes the list. When
 * the adapter was built with an AnswerActivity, it also passes that activity the remaining list
 * and the removed clip through updateSiri.
 */
package com.bellalia.qa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.AnswerActivity;
import com.bellalia.qa.model.MediaModel;

public class SiriAdapter extends BaseAdapter<MediaModel> {
    private ViewHolder holder;
    private Context context;
    private int mType;
    private Activity mActivity;

    /**
     * Leaves mType at 0, so delete buttons are shown.
     */
    public SiriAdapter(Context context, Activity activity) {
        super(context);
        this.context = context;
        mActivity = activity;
    }
    /**
     * Leaves mActivity null, so deletions are not reported to any activity.
     */
    public SiriAdapter(Context context, int type) {
        super(context);
        this.context = context;
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_siri_layout, null);
            holder.voice_layout = getViewById(convertView, R.id.voice_layout);
            holder.voice_img = getViewById(convertView, R.id.voice_img);
            holder.voice_time = getViewById(convertView, R.id.voice_time);
            holder.play_voice_txt = getViewById(convertView, R.id.play_voice_txt);
            holder.delete_ray = getViewById(convertView, R.id.delete_ray);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MediaModel bean=dataSet.get(position);
        // The duration text comes from TimeUtils.formatTime applied to the clip's getLongTime
        // value.
        holder.voice_time.setText(TimeUtils.formatTime(bean.getLongTime()));

        if (mType == 1) {
            holder.delete_ray.setVisibility(View.GONE);
        } else {
            holder.delete_ray.setVisibility(View.VISIBLE);
        }

        // The position is stored on the button at each bind, so the listener reads the row's
        // current position. For example, deleting row 1 of 3 removes that clip, and the list
        // redraws with two rows.
        holder.delete_ray.setTag(position);
        holder.delete_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition=(Integer)v.getTag();
                dataSet.remove(mPosition);
                notifyDataSetChanged();
                if (mActivity instanceof AnswerActivity) {
                    ((AnswerActivity)mActivity).updateSiri(dataSet,bean);
                }
            }
        });


        return convertView;
    }

    public class ViewHolder {
        RelativeLayout voice_layout;
        ImageView voice_img;
        TextView voice_time;
        TextView play_voice_txt;
        RelativeLayout delete_ray;
    }

    private String setVoiceTim(int time) {
        return String.format(context.getResources().getString(R.string.voice_time), time + "");
    }

    /**
     * Empties dataSet and redraws the list with no rows.
     */
    public void clear() {
        dataSet.clear();
        notifyDataSetChanged();
    }
}
