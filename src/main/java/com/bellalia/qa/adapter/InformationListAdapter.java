/*
 * Binds HomeInformation entries into icl_item_infomation_list rows. Each row shows title, digest,
 * reply and like counts, a points status, remaining over total points, and the users who received
 * points. A progress background is chosen from the claimed percentage. Views are looked up once
 * per inflated row and cached in a ViewHolder tag, which also keeps the bound entry. Like taps are
 * not handled here: the row position is passed to doLikeCallback, which a concrete subclass
 * implements.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.HomeInformationListResult;
import com.bellalia.qa.widget.CustomReceiveView;

public abstract class InformationListAdapter extends BaseAdapter<HomeInformationListResult.Data.HomeInformation> {


	/**
	 * Called with the adapter position when the like count is tapped; the like icon reflects
	 * getLike only when the row is bound again.
	 */
	public abstract void doLikeCallback(int position);

	ViewHolder   holder = null;
	private Context context;
	/**
	 * Fixed at construction; shows or hides select_layout on every row alike.
	 */
	private boolean showSelectLayout;

	public InformationListAdapter(Context context, boolean showSelectLayout) {
		super(context);
		this.context = context;
		this.showSelectLayout = showSelectLayout;
	}



	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.icl_item_infomation_list, null);
			holder.custom_receive_view = (CustomReceiveView)convertView.findViewById(R.id.custom_receive_view);
			holder.pointScale_tv = (TextView)convertView.findViewById(R.id.pointScale_tv);
			holder.information_title = (TextView)convertView.findViewById(R.id.information_title);

			holder.point_tv = (TextView)convertView.findViewById(R.id.point_tv);
			holder.reply_count = (TextView)convertView.findViewById(R.id.reply_count);
			holder.information_content = (TextView)convertView.findViewById(R.id.information_content);
			holder.percent_layout2 = (RelativeLayout)convertView.findViewById(R.id.percent_layout2);
			holder.select_layout = (RelativeLayout)convertView.findViewById(R.id.select_layout);
			holder.percent_iv = (ImageView)convertView.findViewById(R.id.percent_iv);
			holder.percent_tv = (TextView)convertView.findViewById(R.id.percent_tv);
			holder.like_count = (TextView)convertView.findViewById(R.id.like_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeInformationListResult.Data.HomeInformation homeInformation = dataSet.get(position);
		// Storing the entry on the holder lets code that has only the row view read its data
		// through the tag.
		holder.homeInformation = homeInformation;
		if(showSelectLayout){
			holder.select_layout.setVisibility(View.VISIBLE);
		}else{
			holder.select_layout.setVisibility(View.GONE);
		}
		// 可领取积分 0 : 已领取到积分; 1 : 可领取; 2 : 积分余额不足;
		if(homeInformation.getGetPoint() == 0){
			// getPoint 0 is checked before the percentage, so a claimed entry shows 已领取 even at
			// 100 percent, and 已领完 at 100 in turn wins over code 2. Only the remaining cases, such
			// as code 1 below 100 percent, show the claimable amount in blue; for example,
			// canPoint 5 gives 可领5.
			holder.point_tv.setText("已领取");
			holder.point_tv.setTextColor(context.getResources().getColor(R.color.get_point_color));
		}else if(homeInformation.getPercentage() == 100){
			holder.point_tv.setText("已领完");
			holder.point_tv.setTextColor(context.getResources().getColor(R.color.get_point_color));
		}else if(homeInformation.getGetPoint() == 2){
			holder.point_tv.setText("积分不足");
			holder.point_tv.setTextColor(context.getResources().getColor(R.color.get_point_color));
		}else{
			holder.point_tv.setText("可领" + homeInformation.getCanPoint());
			holder.point_tv.setTextColor(context.getResources().getColor(R.color.get_point_color_bule));
		}
		holder.reply_count.setText(String.valueOf(homeInformation.getReplyCount()));
		holder.like_count.setText(String.valueOf(homeInformation.getLikeCount()));
		
		//0 用户 未点赞; 1 用户 已点赞;
		if(homeInformation.getLike() == 0){
			// A like value of 0 picks the plain icon; any other value picks the highlighted one.
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icl_like);
	        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
	        // minimum size first; without bounds the icon would not be drawn.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); 
	        holder.like_count.setCompoundDrawables(drawable, null, null, null); 
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icl_like_light);
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); 
	        holder.like_count.setCompoundDrawables(drawable, null, null, null); 
		}
		// The listener is replaced on each bind so a recycled row reports its current position.
		holder.like_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLikeCallback(position);
			}
		});
		
		// Shows remaining over total points; for example, surplus 30 and total 100 give "30/100".
		holder.pointScale_tv.setText(homeInformation.getSurplusPoint() + "/" + homeInformation.getAggPoint());
		holder.information_title.setText(homeInformation.getName());
		holder.information_content.setText(homeInformation.getDigest());
		
		holder.custom_receive_view.setData(homeInformation.getGetUser(), homeInformation.getGetPointCount());
		
		// Buckets the percentage into background images: exactly 0, then upper bounds 10, 20 up to
		// 70, 79 inclusive, 90, 95, 99 inclusive, and exactly 100. For example, 85 selects
		// percent80 and 97 selects percent99. A value outside 0 to 100 matches no branch and
		// leaves the background as the row last had it.
		if(homeInformation.getPercentage() == 0){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent0);
		}else if(homeInformation.getPercentage() < 10){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent10);
		}else if(homeInformation.getPercentage() < 20){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent20);
		}else if(homeInformation.getPercentage() < 30){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent30);
		}else if(homeInformation.getPercentage() < 40){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent40);
		}else if(homeInformation.getPercentage() < 50){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent50);
		}else if(homeInformation.getPercentage() < 60){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent60);
		}else if(homeInformation.getPercentage() < 70){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent70);
		}else if(homeInformation.getPercentage() <= 79){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent79);
		}else if(homeInformation.getPercentage() < 90){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent80);
		}else if(homeInformation.getPercentage() < 95){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent90);
		}else if(homeInformation.getPercentage() <= 99){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent99);
		}else if(homeInformation.getPercentage() == 100){
			holder.percent_layout2.setBackgroundResource(R.drawable.percent100);
		}
		
		holder.percent_tv.setText(homeInformation.getPercentage() + "%");
		
		return convertView;
	}
	
	public class ViewHolder {
		CustomReceiveView custom_receive_view;
		RelativeLayout select_layout;
		TextView reply_count;
		TextView pointScale_tv;
		TextView information_title;
		TextView information_content;
		RelativeLayout percent_layout2;
		ImageView percent_iv;
		TextView percent_tv;
		TextView point_tv;
		TextView like_count;
		public HomeInformationListResult.Data.HomeInformation homeInformation;
	 }

}
