/*
 * Shows image URLs from the inherited dataSet as qa_item_picture_layout tiles. The first tile can
 * carry a picture-count badge, and a tap opens MultiImageViewerActivity. The badge count and the
 * URL list handed to the viewer both come from alllists, which only the three-argument constructor
 * sets. With the other constructors the badge never shows and the viewer receives an empty list.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.qa.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GridPictureAdapter extends BaseAdapter<String> {
	private ViewHolder holder;
	/**
	 * True means tiles react to taps; the constructors copy it from their noClick argument, so
	 * passing true enables clicks.
	 */
	private boolean clickStatus = true;
	boolean showpicnum = true;
	List<String> alllists ;

	public GridPictureAdapter(Context mContext, boolean noClick,List<String> list) {
		super(mContext);
		this.clickStatus = noClick;
		alllists = list;
	}
	public GridPictureAdapter(Context mContext) {
		super(mContext);
	}

	public GridPictureAdapter(Context mContext, boolean noClick) {
		super(mContext);
		this.clickStatus = noClick;
	}

	public void setShowpicnum(boolean showpicnum) {
		this.showpicnum = showpicnum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.err.println("p====" + position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.qa_item_picture_layout, null);
			holder.mImageView = (ImageView) getViewById(convertView,
					R.id.iv_pic);
			holder.rl_pic_num = (RelativeLayout) getViewById(convertView,
					R.id.rl_pic_num);
			holder.tv_picnum= (TextView) getViewById(convertView,
					R.id.tv_picnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		//是否显示图片张数
		if (showpicnum&& alllists != null && position  == 0) {  //图片组里的第一张显示张数
			if (alllists.size()>3){  //多于3张时才显示
				holder.tv_picnum.setText(alllists.size() + "");
				holder.rl_pic_num.setVisibility(View.VISIBLE);
			}else {
				holder.rl_pic_num.setVisibility(View.GONE);
			}
		}else{
			holder.rl_pic_num.setVisibility(View.GONE);
		}

		// The image is loaded and the tap attached only when the parent currently holds exactly
		// position children. Calls where the count differs return the view with whatever image and
		// listener it already had.
		if (parent.getChildCount() == position) {

			ImageUtils.showNormal(holder.mImageView, dataSet.get(position),
					R.drawable.no_load1, R.drawable.no_load1);
			if(clickStatus){
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The viewer extra needs an ArrayList, so alllists is copied element by
					// element, and the tapped position is sent with it as an index into that list.
					ArrayList<String> list = new ArrayList<String>();
					if(alllists!=null){
						for (int i = 0; i < alllists.size(); i++) {
							list.add(alllists.get(i));
						}
					}

					Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
					intent.putExtra("position", position);
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putStringArrayListExtra("imageUrls", list);
					mContext.startActivity(intent);
				}
			});
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView mImageView;
		public RelativeLayout rl_pic_num;
		public TextView tv_picnum;
	}
}
