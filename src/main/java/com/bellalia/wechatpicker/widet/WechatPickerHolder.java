/*
 * Holds the four child views of one grid cell: thumbnail, delete badge, play icon and upload
 * progress ring. It looks them up once in the inflated item layout so the adapter can set them on
 * every bind.
 */
package com.bellalia.wechatpicker.widet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cjt2325.cameralibrary.R;

public class WechatPickerHolder extends RecyclerView.ViewHolder {
    public ImageView del;
    public ImageView photo;
    public ImageView play;
    public DonutProgress progr;

    public WechatPickerHolder(View itemView) {
        super(itemView);
        initHolder(itemView);

    }


    private void initHolder(View convertView) {
        photo = (ImageView) convertView.findViewById(R.id.iv_pic);
        del = (ImageView) convertView.findViewById(R.id.img_del);
        play = (ImageView) convertView.findViewById(R.id.img_play);
        progr = (DonutProgress) convertView.findViewById(R.id.donut_progress);

    }
}
