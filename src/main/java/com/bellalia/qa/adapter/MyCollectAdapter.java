/*
 * Binds each row of a list of collected items: the author header (avatar, name, title,
 * department), the content, the collect time, and an alternative layout for items whose status is
 * 0 or whose question has type 4. getView reuses rows through a ViewHolder stored in the view tag,
 * so every branch sets each view it might change back to a known text, style or visibility. Taps
 * on the avatar or name pass the author's user id and avatar URL to the static
 * QAHomeActivity.callBackInterface when it is set. resetData replaces the whole data set and
 * refreshes the list.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.CollectListModle;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter<CollectListModle> {

	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it refers to that
	 * row only while getView runs.
	 */
	private ViewHolder holder;
	private Context context;

	public MyCollectAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views looked up once; the holder is kept as the
		// view's tag so a recycled row skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qa_collect_item, null);
			holder.icon_manage = (ImageView) convertView
					.findViewById(R.id.icon_manage);
			holder.name_txt = getViewById(convertView, R.id.name_txt);
			holder.title_txt = getViewById(convertView, R.id.title_txt);
			holder.head_img = getViewById(convertView, R.id.head_img);
			holder.department_txt = getViewById(convertView,
					R.id.department_txt);
			holder.content_txt = getViewById(convertView, R.id.content_txt);
			holder.time_txt = getViewById(convertView, R.id.time_txt);
			holder.state_txt = getViewById(convertView, R.id.state_txt);
			holder.dele_view = getViewById(convertView,
					R.id.reply_delete_layout);
			holder.rl_qa = getViewById(convertView, R.id.rl_qa);
			holder.time_txt2 = getViewById(convertView, R.id.time_txt2);
			holder.materialtitle_txt = getViewById(convertView,
					R.id.materialtitle_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the item is null the recycled row keeps whatever the previous item put in it.
		CollectListModle model = getDataSet().get(position);
		if (model != null) {
			// Each creator field falls back to a default image or an empty string, so a recycled
			// row never shows the previous author's data.
			if (model.creator != null
					&& !TextUtils.isEmpty(model.creator.getHeadPic())) {
				ImageLoader.getInstance().displayImage(
						model.creator.getHeadPic(), holder.head_img,
						CommonUtils.getCircleOptions());
			} else {
				holder.head_img.setImageResource(R.drawable.ic_default_head);
			}
			com.bellalia.qa.utils.CommonUtils.showIcon(model.creator,holder.icon_manage);

			if (model.creator != null
					&& !TextUtils.isEmpty(model.creator.getUsername())) {
				holder.name_txt.setText(model.creator.getUsername());
			} else {
				holder.name_txt.setText("");
			}

			if (model.creator != null
					&& !TextUtils.isEmpty(model.creator.getTitle())) {
				holder.title_txt.setVisibility(View.VISIBLE);
				holder.title_txt.setText(model.creator.getTitle());
			} else {
				holder.title_txt.setVisibility(View.GONE);
				holder.title_txt.setText("");
			}

			if (model.creator != null
					&& !TextUtils.isEmpty(model.creator.getOrgName())) {
				holder.department_txt.setText(model.creator.getOrgName());
			} else {
				holder.department_txt.setText("");
			}
			String content = model.content;
			// Type 2 content is rendered without topics inside a bubble background padded 6dp left
			// and right and 20dp top and bottom. Other types use the full formatter with zero
			// padding and a white background. Both branches set the padding and background because
			// the row may have been used for the other type.
			if (model.type == 2) {
				if (!TextUtils.isEmpty(content)) {
					holder.content_txt
							.setText(WeiBoContentTextUtil
									.getWeiBoContentWithNoTopic(content,
											mContext, holder.content_txt, true));
				} else {
					holder.content_txt.setText("");
				}
				holder.content_txt.setBackgroundResource(R.drawable.reply_dilog);
				holder.content_txt.setPadding(
						DisplayUtil.dip2px(getContext(), 6),
						DisplayUtil.dip2px(getContext(), 20),
						DisplayUtil.dip2px(getContext(), 6),
						DisplayUtil.dip2px(getContext(), 20));
			} else {
				if (!TextUtils.isEmpty(content)) {
					holder.content_txt.setText(WeiBoContentTextUtil
							.getWeiBoContent(null, content, mContext,
									holder.content_txt));
				} else {
					holder.content_txt.setText("");
				}
				holder.content_txt.setPadding(0, 0, 0, 0);
				holder.content_txt.setBackgroundColor(Color.WHITE);
			}

			// Both time views get the same text; the visibility steps below decide which one is
			// shown.
			holder.time_txt.setText(TimeUtils
					.f_wechat_comment_str_new(model.collectTime));
			holder.time_txt2.setText(TimeUtils
					.f_wechat_comment_str_new(model.collectTime));

			// Default visibility, applied before the status checks so a recycled row starts from
			// the normal layout.
			holder.time_txt2.setVisibility(View.GONE);
			holder.time_txt.setVisibility(View.VISIBLE);
			// For status 0 the delete layout replaces the content, and the time moves from
			// time_txt to time_txt2.
			if (model.status == 0) {
				holder.dele_view.setVisibility(View.VISIBLE);
				holder.content_txt.setVisibility(View.GONE);
				holder.time_txt2.setVisibility(View.VISIBLE);
				holder.materialtitle_txt.setVisibility(View.GONE);
				holder.time_txt.setVisibility(View.GONE);
				if (model.type == 2) {
					holder.content_txt
							.setBackgroundResource(R.drawable.reply_dilog);
				} else {
					holder.dele_view.setBackgroundColor(Color.WHITE);
				}
			} else {
				holder.time_txt2.setVisibility(View.GONE);
				holder.materialtitle_txt.setVisibility(View.GONE);

				// For a type 4 question the plain content replaces the formatted text set above.
				if (model.questionVO != null) {
					if (model.questionVO.type == 4) {
						holder.content_txt.setText(model.content);
					}
				}
				holder.dele_view.setVisibility(View.GONE);
				holder.content_txt.setVisibility(View.VISIBLE);
			}
			// Reset first, because a recycled row may have hidden this for a type 4 question.
			holder.rl_qa.setVisibility(View.VISIBLE);

			// For example, with status 1 and question type 4, rl_qa is hidden, and the material
			// title and time_txt2 are shown next to time_txt, which stays visible from above. With
			// status 0 only rl_qa is hidden.
			if (model.questionVO != null) {
				if (model.questionVO.type == 4) {
					holder.rl_qa.setVisibility(View.GONE);
					if (model.status != 0) {
						holder.materialtitle_txt.setVisibility(View.VISIBLE);
						holder.materialtitle_txt.setText(model.materialTitle);
						holder.time_txt2.setVisibility(View.VISIBLE);
					}
				}
			}
			// The listener reads the item again by position when tapped rather than holding the
			// model bound here, so it acts on whatever item is at that position at click time.
			holder.head_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CollectListModle model = getDataSet()
							.get(position);
					if (model != null && model.creator != null) {
						if (QAHomeActivity.callBackInterface != null) {
							QAHomeActivity.callBackInterface.callColleagueDetail(model.creator.getUserId(),
									model.creator.getHeadPic());
						}
					}

				}
			});

			holder.name_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CollectListModle model = getDataSet()
							.get(position);
					if (model != null&& model.creator != null) {
						if (QAHomeActivity.callBackInterface != null) {
							QAHomeActivity.callBackInterface.callColleagueDetail(model.creator.getUserId(),
									model.creator.getHeadPic());
						}
					}
				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView icon_manage;
		CircleImageView head_img;
		TextView name_txt;
		TextView title_txt;
		TextView content_txt;
		TextView department_txt;
		TextView time_txt;
		TextView state_txt;
		RelativeLayout dele_view;
		public TextView materialtitle_txt;
		TextView time_txt2;
		public RelativeLayout rl_qa;
	}

	/**
	 * A null or empty list becomes a new empty ArrayList, so the data set is never null. A
	 * non-empty list is kept as the same object, so later changes the caller makes to it show up
	 * here once the list is refreshed.
	 */
	@Override
	public void resetData(List<CollectListModle> data) {
		if (null != data && !data.isEmpty()) {
			dataSet = data;
		} else {
			dataSet = new ArrayList<CollectListModle>();
		}
		notifyDataSetChanged();
	}

}
