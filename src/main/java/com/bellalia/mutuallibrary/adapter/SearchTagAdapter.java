/*
 * Shows search-history keywords as tag buttons and passes a tapped keyword to the subclass through
 * onItemClick. It keeps its own SearchTagModel list, set by addData, and takes its count from that
 * list.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.SearchTagModel;

import java.util.List;

public abstract class SearchTagAdapter extends BaseAdapter {
	private ViewHolder holder;
	private List<SearchTagModel> dataSet;
	public SearchTagAdapter(Context context) {
		super(context);
	}
	
	/**
	 * The list is kept by reference and the view is not notified of the change.
	 */
	public void addData(List<SearchTagModel> list){
		this.dataSet = list;
	}
	@Override
	public int getCount() {
		return dataSet == null ? 0 : dataSet.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the position as text, not the model at that position.
		return "" + position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mutual_tagview, null);
			holder.tag_btn = (TextView) convertView.findViewById(R.id.tag_btn);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind and captures this row's keyword, so a reused
		// button reports only the keyword it currently shows.
		final String historyStr = dataSet.get(position).getHistory();
		holder.tag_btn.setText(historyStr);
		holder.tag_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(historyStr);
			}
		});
		return convertView;
	}
	
	public abstract void onItemClick(String keyword);

	class ViewHolder{
		private TextView tag_btn;
	}
	
}
