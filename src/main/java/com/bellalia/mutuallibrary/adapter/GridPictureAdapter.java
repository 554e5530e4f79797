/*
 * Shows image URLs as grid thumbnails loaded with Glide, with no disk cache, optionally capped at
 * mMaxCount cells. When clicks are enabled, a tap opens MultiImageViewerActivity at the tapped
 * index with the full URL list.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.mutuallibrary.R;
import com.bellalia.qa.activity.MultiImageViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class GridPictureAdapter extends BaseAdapter<String> {
	private ViewHolder holder;
	/**
	 * When false, thumbnails get no click listener.
	 */
	private boolean clickStatus = true;
	/**
	 * Lets the viewer receive more images than are shown, for example nine URLs behind three
	 * thumbnails.
	 */
	private List<String> allPics;
    public GridPictureAdapter(Context mContext) {
        super(mContext);
    }
    
    public GridPictureAdapter(Context mContext, boolean clickStatus) {
        super(mContext);
        this.clickStatus = clickStatus;
    }
    
    public void setAllPic(List<String> allPics){
		this.allPics = allPics;
    }
    public GridPictureAdapter(Context mContext, boolean clickStatus, int maxCount) {
        super(mContext);
        this.clickStatus = clickStatus;
        this.mMaxCount = maxCount;
    }

    /**
     * Field initializers run before the constructor body, so the value set by the three-argument
     * constructor is kept.
     */
    private int mMaxCount = -1;
    @Override
    public int getCount() {
    	if(dataSet == null) {
    		return 0;
    	}
    	int size = dataSet.size();
    	// A value of 0 or less means no cap; 12 URLs with a cap of 9 show 9 cells.
    	if(mMaxCount > 0) {
    		if(size > mMaxCount) {
    			size = mMaxCount;
    		}
    	}
    	return size;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_item_picture_layout, null);
			holder.mImageView = (ImageView) getViewById(convertView, R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The image and listener are set only when position equals the parent's current child
		// count. Other calls return the recycled view without loading anything.
		if(parent.getChildCount() == position) {
			Glide.with(getContext()).load(dataSet.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.mImageView);
			if(clickStatus)
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
					intent.putExtra("position", position);
					// NEW_TASK lets the activity start even when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putStringArrayListExtra("imageUrls", getArrayListUrls(allPics == null ? dataSet : allPics));
					mContext.startActivity(intent);
				}});
		}
		return convertView;
	}

    /**
     * Copies the entries into a new ArrayList for the intent extra, and returns an empty list for
     * null or empty input.
     */
    public ArrayList<String> getArrayListUrls(List<String> data) {
    	ArrayList<String> newList = new ArrayList<String>();
    	if(data!=null && data.size()!=0){
    		for(String item: data){
    			newList.add(item);
    		}
    	}
    	return  newList;
    }

	public class ViewHolder {
		public ImageView mImageView;
	}
	
}
