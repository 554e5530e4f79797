/*
 * Binds each attachment to a list row that shows a file-type icon and the file name, and opens an
 * archive detail screen for that file when the row is clicked. getView inflates the row layout
 * only for a new view and keeps its icon and name views in a ViewHolder stored as the view's tag,
 * so recycled rows skip the lookups. The clickForbiddened flag is read during each bind, so it
 * decides whether that row gets a click listener.
 */
package com.bellalia.mutuallibrary.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.AttachmentModel;
import com.bellalia.mutuallibrary.model.FileModel;
import com.bellalia.mutuallibrary.utils.AttachUtils;

import java.util.List;

/**
* 资料大厅 文件列表Adapter
* @className:MaterialFileListAdapter
*/

public class MaterialFileListAdapter extends BaseAdapter<AttachmentModel> {


	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	ViewHolder holder = null;
	
	
	public MaterialFileListAdapter(Context mContext) {
		super(mContext);
	}
	
	public MaterialFileListAdapter(Context mContext, List<AttachmentModel> data) {
		super(mContext, data);
	}
	
	/**
	 * 设置是否可以点击
	 * @param clickForbiddened
	 */
	boolean clickForbiddened = false;
	/**
	 * Takes effect only for rows bound after the call, because getView reads the flag when it sets
	 * each row's listener.
	 */
	public void setClickForbidden(boolean clickForbiddened){
		this.clickForbiddened = clickForbiddened;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mutual_file_item, null);
			holder.archive_logo = (ImageView) convertView.findViewById(R.id.archive_logo);
			holder.archive_name = (TextView) convertView.findViewById(R.id.archive_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AttachmentModel fileModel = dataSet.get(position);
		
		// With an empty suffix the background is cleared, so a recycled row does not keep the icon
		// it already had.
		if(!TextUtils.isEmpty(fileModel.getFile().getSuffix()))
			holder.archive_logo.setBackgroundResource(ArchiveUtils.getCommonFileIcon(fileModel.getFile().getSuffix()));
		else
			holder.archive_logo.setBackgroundResource(0);
		holder.archive_name.setText(fileModel.getFile().getFile_name());
		
		// When clicks are forbidden, the listener is set to null so a recycled row does not keep a
		// listener from an earlier bind.
		if(!clickForbiddened)
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FileModel file = fileModel.getFile();
				// Copies the file's id, URL, name, suffix, size and size text into the item that
				// the detail screen receives.
				ArchiveItem item = new ArchiveItem(file.getFile_id(), file.getFile_url(), file.getFile_name(), file.getSuffix(), file.getSize(), file.getSizeStr());
				// The cast requires the adapter to be built with an Activity context; any other
				// context makes the click throw ClassCastException.
				AttachUtils.goArchiveDetailActivity((Activity)mContext, 1008, item, "doctorCircle");
			}
		});
		else
			convertView.setOnClickListener(null);
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView archive_logo;
		TextView archive_name;
		TextView archive_desc; // 大小
	}

}
