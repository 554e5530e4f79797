/*
 * Shows topic suggestions as "#name#" rows and filters them as the user types. getFilter builds
 * one TopicFilter over the list present at that moment. Each filtering pass makes a new list,
 * which publishResults installs as mListData before redrawing. A row whose add value is non-zero
 * shows txt_desp, and the filter sets add to 1 on a new topic built from the typed text.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter implements Filterable{
	
	private Context mContext;
	private List<TopicModel> mListData;
	
	private ViewHolder holder;
	private TopicFilter filter;

	public TopicAdapter(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void addData(List<TopicModel> list) {
		this.mListData = list;
	} 
	
	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_desp = (TextView) convertView.findViewById(R.id.txt_desp);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TopicModel mBean = mListData.get(position);
		holder.txt_name.setText("#" + mBean.getName() + "#");
		if(mBean.getAdd() != 0){
			holder.txt_desp.setVisibility(View.VISIBLE);
		}
		else{
			holder.txt_desp.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		if(filter == null){
			// The filter is created once and keeps the list from this first call as its source.
			// Each pass therefore starts from that full list rather than the last filtered one,
			// and a list passed to addData later is not used by the filter.
			filter = new TopicFilter(mListData);
		}
		return filter;
	}
	
	public List<TopicModel> getListData() {
		return mListData;
	}
	
	public class ViewHolder{
		TextView txt_name;
		TextView txt_desp;
	}
	
	private class TopicFilter extends Filter {
		
		private List<TopicModel> original;
		/**
		 * True only when the current pass found a name equal to the constraint.
		 */
		private boolean valueEqual;
		
		public TopicFilter(List<TopicModel> list) {
			this.original = list;
		}

		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint == null || constraint.length() == 0) {
				// An empty constraint restores the source list itself as the result.
				results.values = original;
				results.count = original.size();
			} else {
				// 每次过滤前重置，避免沿用上一次的完全匹配结果
				valueEqual = false;
				List<TopicModel> mList = new ArrayList<TopicModel>();
				for (TopicModel p : original) {
					// An exact name match ends the scan with that topic as the only result, and
					// any partial matches found earlier are dropped.
					if (p.getName().equals(constraint.toString())){
						valueEqual = true;
						mList.clear();
						mList.add(p);
						break;
					}
					// A topic is kept if either name contains the other. For example, typing
					// "heart" keeps "heart failure", and typing "heart failure" keeps "heart".
					if (p.getName().contains(constraint.toString()) || constraint.toString().contains(p.getName())) {
						valueEqual = false;
						mList.add(p);
					}
				}
				
				// With no exact match, a new topic holding the typed name with add set to 1 is put
				// first. For example, typing "heart" with only "heart failure" stored gives two
				// rows: the new "heart" first, then "heart failure".
				if(!valueEqual){
				    TopicModel topic = new TopicModel();
					topic.setAdd(1);
					topic.setName(constraint.toString());
					mList.add(0, topic);
				}
				results.values = mList;
				results.count = mList.size();
				}
				return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replacing mListData here is what makes getCount and getView show the filtered rows.
			// Filter runs this step on the UI thread.
			mListData = (List<TopicModel>) results.values;
			notifyDataSetChanged();
		}
	}
}
