/*
 * Binds each Group in the inherited dataSet into an item_circle row with a logo, a name and a
 * summary line. The summary line gives the member count and the principal users. Inflated rows are
 * reused through a ViewHolder stored in the view's tag.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.Group;

public class CircleAdapter extends BaseAdapter<Group> {
	
	private Context context;
	
	public CircleAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its child views are looked up once; a recycled row gets them
		// back from the tag set below.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_circle_name = (TextView) convertView.findViewById(R.id.tv_circle_name);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Group groupBean = dataSet.get(position);
		// holder.group records which Group this row currently shows, so the tag of a row also
		// gives its data.
		holder.group = groupBean;
		ImageLoaderHelper.getInstance().displayImage(groupBean.getLogo(), holder.iv_avatar, true);
		holder.tv_circle_name.setText(groupBean.getName());
		StringBuilder builder = new StringBuilder();
		builder.append("成员 "+groupBean.getMemberTotal());
		// Type 2 uses the first label and every other type uses the second. With three principals
		// the line ends in the first principal's name plus "等3人"; with one it shows only that
		// name; with none it shows only the member count.
		if (groupBean.getPrincipalUser().size() > 1) {
			builder.append(" | " + (groupBean.getType() == 2 ? "负责人：" : "圈主：") + groupBean.getPrincipalUser().get(0).getName()+"等"+groupBean.getPrincipalUser().size()+"人");
		} else  if (groupBean.getPrincipalUser().size() == 1) {
			builder.append(" | " + (groupBean.getType() == 2 ? "负责人：" : "圈主：") + groupBean.getPrincipalUser().get(0).getName());
		}
		holder.tv_intro.setText(builder.toString());
		return convertView;
	}


	
	public class ViewHolder {
		 
		public Group group;
		ImageView iv_avatar;
		TextView tv_circle_name;
		TextView tv_intro;
		
	}

}
