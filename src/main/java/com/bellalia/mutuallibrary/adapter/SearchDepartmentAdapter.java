/*
 * Fills list rows for Group search results using the people-search row layout: a logo, the group
 * name with the search term highlighted, and a line with the member count and principal users.
 * getView inflates a row once, stores a ViewHolder in its tag, and reads the holder back when the
 * view is reused. searchName, from the constructor or setSearchName, decides whether the name is
 * highlighted on the next bind.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchDepartmentAdapter extends BaseAdapter<Group> {
	
	/**
	 * Holds only the holder of the latest getView call, and each call reassigns it before use.
	 */
	private ViewHolder holder;
	private String searchName = "";
	private Context context;
	private int orangeColor;

	public SearchDepartmentAdapter(Context context) {
        super(context);
        this.context = context;
        // The highlight colour is resolved once at construction from the head title colour
        // resource.
        orangeColor = context.getResources().getColor(R.color.head_title_bg_color);
	}
	
	public SearchDepartmentAdapter(Context context, String searchName) {
		super(context);
		this.context = context;
		this.searchName = searchName;
		orangeColor = context.getResources().getColor(R.color.head_title_bg_color);
	}

	public View getView (int position, View convertView, ViewGroup parent){
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_search_people_item, null);
            holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
            holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
            holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Group item = dataSet.get(position);
		if (item != null) {

			// Display options are built from the department icon drawable.
			ImageLoader.getInstance().displayImage(item.getLogo(), holder.head_img, CommonUtils.getOptions(R.drawable.medical_icon_dept));
			if (!TextUtils.isEmpty(item.getName())) {
				// With an empty search term the plain name is shown, and no span is built.
				if (!TextUtils.isEmpty(searchName)) {
					holder.name_txt.setText(CommonUtils.getColorSpannBuilder(orangeColor, item.getName(), searchName));
				}else{
					holder.name_txt.setText(item.getName());
				}
			}else{
				holder.name_txt.setText("");
			}

			StringBuilder builder = new StringBuilder();
			builder = builder.append("成员 " + item.getMemberTotal());
			// For example, type 2 with three principal users and a memberTotal of 12 gives "成员 12
			// | 负责人：" plus the first user's name and "等3人". Any other type uses the 圈主 label, and
			// an empty principal list adds nothing after the count.
			if (item.getPrincipalUser().size() > 1){
				builder.append(" | " + (item.getType() == 2 ? "负责人：" : "圈主：") + item.getPrincipalUser().get(0).getName() + "等" + item.getPrincipalUser().size() + "人");
			} else if (item.getPrincipalUser().size() == 1){
				builder.append(" | " + (item.getType() == 2 ? "负责人：" : "圈主：") + item.getPrincipalUser().get(0).getName());
			}
			holder.department_txt.setText(builder.toString());
		}
		return convertView;
	}
	
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public class ViewHolder {
		// 头像
		private CircleImageView head_img;
		// 名字
		private TextView name_txt;
		// 部门信息
		private TextView department_txt;
	}
}
