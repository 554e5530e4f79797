/*
 * Binds QuestionData items into recycled question rows. Each row shows the creator's avatar, name,
 * title and department, the text, up to three picture thumbnails, the time, the points and the
 * first media attachment. The constructor's index picks one of four display modes that decide
 * which tag, state and points views show. Status "6" swaps the body for a placeholder layout.
 * getView reuses one ViewHolder per row view through the view tag, so every branch sets visibility
 * both ways, and getStatusSetView turns a numeric status into a label and a coloured point.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.ImageGridUtils;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyPublicAdapter extends BaseAdapter<QuestionData> {
	private Context context;
	private boolean mHide = false;
	/**
	 * Display mode checked by the switch in getView: 1 hides tag and state, 2 and 4 show status
	 * unless it is "6", and 3 also formats the points with a reward string; other values only get
	 * the shared binding.
	 */
	private int index;
	private int orangeColor;
	private int greenColor;
	private int greyColor;
	private Drawable notAnswer;// 未回答
	private Drawable replied;// 已回答
	private Drawable outDate;// 已过期
	private Drawable exceptional;

	/**
	 * Reassigned on every getView call, so it only points at the row being bound at that moment;
	 * the click listeners capture position instead of reading it.
	 */
	private ViewHolder holder;
	/**
	 * One player shared by every row; VideoUtils.updateMideo gets it along with a per-row key.
	 */
	private VoicePlayImpl mVoicePlayImpl;

	public MyPublicAdapter(Context context, int index) {
		super(context);

		this.context = context;
		this.index = index;

		orangeColor = context.getResources().getColor(R.color.reward_color);
		greenColor = context.getResources().getColor(R.color.green_36bfad);
		greyColor = context.getResources().getColor(R.color.grey_dedede);

		notAnswer = context.getResources().getDrawable(R.drawable.qa_state_time);
		replied = context.getResources().getDrawable(R.drawable.qa_state_done);
		outDate = context.getResources().getDrawable(R.drawable.qa_state_out_date);

		notAnswer = context.getResources().getDrawable(R.drawable.circle_l_red_point);
		outDate = context.getResources().getDrawable(R.drawable.circle_l_red_point);
		replied = context.getResources().getDrawable(R.drawable.circle_l_red_point);

		exceptional = context.getResources().getDrawable(R.drawable.qa_state_exceptional);

		mVoicePlayImpl = new VoicePlayImpl(context, false);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A recycled convertView already carries its ViewHolder as its tag, so the findViewById
		// lookups only run when a row view is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.qa_my_public_item, null);
			holder.icon_manage = (ImageView) convertView.findViewById(R.id.icon_manage);
			holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
			holder.title_txt = (TextView) getViewById(convertView, R.id.title_txt);
			holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
			holder.state_txt = (TextView) getViewById(convertView, R.id.state_txt);
			holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
			holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
			holder.delete_txt = (TextView) getViewById(convertView, R.id.delete_txt);
			holder.img_grid_view = (NoScrollerGridView) getViewById(convertView, R.id.img_grid_view);
			holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);
			holder.delete_layout = (RelativeLayout) getViewById(convertView, R.id.delete_layout);
			holder.video_play = (MedicalFaqMediaView) getViewById(convertView, R.id.video_play);
			holder.item_tag = (RelativeLayout) getViewById(convertView, R.id.item_tag);
			holder.integral = (TextView) getViewById(convertView, R.id.integral);
			holder.to_people = (TextView) getViewById(convertView, R.id.to_people);
			holder.create_people_rl = (RelativeLayout) getViewById(convertView, R.id.create_people);
			holder.state_point = (ImageView) convertView.findViewById(R.id.state_point);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QuestionData item = dataSet.get(position);
		if (item != null) {

			// Falls back to the default head image whenever there is no picture URL, so a recycled
			// view never keeps the previous row's avatar.
			if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getHeadPic())) {
				ImageLoader.getInstance().displayImage(item.getCreator().getHeadPic(), holder.head_img, CommonUtils.getCircleOptions());
			} else {
				holder.head_img.setImageResource(R.drawable.ic_default_head);
			}
			com.bellalia.qa.utils.CommonUtils.showIcon(item.getCreator(), holder.icon_manage);

			if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getUsername())) {// 创建人
				holder.to_people.setVisibility(View.VISIBLE);
				// The prompt is built from the creator's name; modes 1, 3 and 4 hide it again in
				// the switch below.
				holder.to_people.setText("向" + item.getCreator().getUsername() + "提问:");
				holder.name_txt.setText(item.getCreator().getUsername());

			} else {
				holder.to_people.setVisibility(View.GONE);
				holder.name_txt.setText("");
			}

			if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getTitle())) {
				holder.title_txt.setVisibility(View.VISIBLE);
				holder.title_txt.setText(item.getCreator().getTitle());
			} else {
				holder.title_txt.setVisibility(View.GONE);
				holder.title_txt.setText("");
			}

			if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getOrgName())) {
				holder.department_txt.setText(item.getCreator().getOrgName());
			} else {
				holder.department_txt.setText("");
			}
			if (!TextUtils.isEmpty(item.getText())) {
				holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(item, item.getText() + "", mContext, holder.content_txt));
				holder.content_txt.setVisibility(View.VISIBLE);
			} else {
				holder.content_txt.setText("");
				holder.content_txt.setVisibility(View.GONE);
			}

			// The adapter gets the full list but its data set is cut to the first three, while
			// ImageGridUtils gets the full list; with 5 pictures, 3 thumbnails show.
			if (item.getPics() != null) {
				GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true, item.getPics());
				// Disabling the grid keeps taps from being handled as grid item clicks.
				holder.img_grid_view.setEnabled(false);
				holder.img_grid_view.setClickable(false);
				holder.img_grid_view.setPressed(false);
				holder.img_grid_view.setAdapter(gridImgAdapter);
				if (item.getPics().size() <= 3) {
					gridImgAdapter.setDataSet(item.getPics());
				} else {
					gridImgAdapter.setDataSet(item.getPics().subList(0, 3));
				}
				ImageGridUtils.startImageActivity(mContext, holder.img_grid_view, item.getPics());
				gridImgAdapter.notifyDataSetChanged();
				if (item.getPics().size() > 0) {
					holder.img_grid_view.setVisibility(View.VISIBLE);
				} else {
					holder.img_grid_view.setVisibility(View.GONE);
				}
			} else {
				holder.img_grid_view.setVisibility(View.GONE);
			}

			// Default points text; modes 3 and 4 reformat or hide it below.
			holder.time_txt.setText(TimeUtils.f_wechat_comment_str_new(item.getCreateTime()));
			holder.integral.setText(item.getPrice() + "积分");

			switch (index) {
			case 1: {// 隐藏分类和状态

				holder.item_tag.setVisibility(View.GONE);
				holder.state_txt.setVisibility(View.GONE);
				holder.to_people.setVisibility(View.GONE);

				break;
			}
			case 2: {// 公开的问;

				holder.item_tag.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(item.getStatus()) && !item.getStatus().equals("6")) {
					holder.state_txt.setVisibility(View.VISIBLE);
					// The status must be a decimal integer string here, or Integer.valueOf throws
					// NumberFormatException.
					int status = Integer.valueOf(item.getStatus());
					getStatusSetView(status, holder.state_txt, holder.state_point);

				} else {
					holder.state_txt.setVisibility(View.GONE);
				}

				break;
			}

			case 3: {// 我的接受到的回复
				holder.item_tag.setVisibility(View.VISIBLE);
				holder.to_people.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("6")) {// 状态为已取消的主动隐藏
					holder.state_txt.setVisibility(View.GONE);

				} else {

					if (!TextUtils.isEmpty(item.getStatus())) {
						holder.state_txt.setVisibility(View.VISIBLE);
						// setTextSize with one argument is in scaled pixels, so this is 14sp.
						holder.state_txt.setTextSize(14);
						int status = Integer.valueOf(item.getStatus());
						getStatusSetView(status, holder.state_txt, holder.state_point);
					} else {
						holder.state_txt.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(item.getPrice())) {
						holder.integral.setVisibility(View.VISIBLE);
						// The price string is put into the reward string resource through
						// String.format.
						holder.integral.setText(String.format(context.getResources().getString(R.string.qa_exceptional_score), item.getPrice()));
					} else {
						holder.integral.setVisibility(View.GONE);
					}
				}

				break;
			}

			case 4: {// 我提的问

				holder.to_people.setVisibility(View.GONE);
				holder.item_tag.setVisibility(View.VISIBLE);
				holder.create_people_rl.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(item.getStatus())) {
					holder.state_txt.setVisibility(View.VISIBLE);
					holder.state_txt.setTextSize(14);
					int status = Integer.valueOf(item.getStatus());
					getStatusSetView(status, holder.state_txt, holder.state_point);
				} else {
					holder.state_txt.setVisibility(View.GONE);
				}
				// "6".equals is written this way so a null status is handled without a null check.
				if (!TextUtils.isEmpty(item.getPrice()) && !"6".equals(item.getStatus())) {
					holder.integral.setVisibility(View.VISIBLE);
					holder.integral.setText(String.format(context.getResources().getString(R.string.qa_score), item.getPrice()));
					// Clears any compound drawables the layout or an earlier binding left on the
					// points view before the orange colour is applied.
					holder.integral.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					holder.integral.setTextColor(orangeColor);
				} else {
					holder.integral.setVisibility(View.GONE);
				}

				break;
			}

			default:
				break;
			}

			// Status "6" replaces the body with delete_layout and hides the tag area. Any other
			// status shows the content and grid again where the item has them and lets mHide decide
			// the delete text.
			if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("6")) {
				holder.delete_layout.setVisibility(View.VISIBLE);
				holder.content_txt.setVisibility(View.GONE);
				holder.img_grid_view.setVisibility(View.GONE);
				holder.delete_txt.setVisibility(View.GONE);
				holder.item_tag.setVisibility(View.GONE);

			} else {
				holder.delete_layout.setVisibility(View.GONE);
				// These are restored from the item, because the switch or a recycled row may have
				// hidden them.
				holder.content_txt.setVisibility(TextUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);
				holder.img_grid_view.setVisibility(item.getPics() != null && item.getPics().size() > 0 ? View.VISIBLE : View.GONE);
				if (mHide) {
					holder.delete_txt.setVisibility(View.GONE);
				} else {
					holder.delete_txt.setVisibility(View.VISIBLE);
				}
			}

			if (index != 4) {
				// The delete click hands the row position to deleteContent; rows in mode 4 get no
				// listener from this call.
				holder.delete_txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteContent(position);
					}
				});
			}

		}
		
		holder.head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	
				// The item is read again at click time, so the click acts on whatever dataSet
				// holds at this position then.
				QuestionData item = dataSet.get(position);
				if (item != null && item.getCreator() != null) {
					if (item.getCreator() != null && QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(item.getCreator().getUserId(), item.getCreator().getHeadPic());
	
					}
				}
			}
		});

		holder.name_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				QuestionData item = dataSet.get(position);
				if (item != null && item.getCreator() != null) {
					if (item.getCreator() != null && QAHomeActivity.callBackInterface != null) {
						// The profile callback is static on QAHomeActivity and is only called when
						// it has been set.
						QAHomeActivity.callBackInterface.callColleagueDetail(item.getCreator().getUserId(), item.getCreator().getHeadPic());

					}
				}
	
			}
		});

		// Hidden first so a recycled row does not keep the previous row's media; only the first
		// media entry is shown, and only when the status is not "6".
		holder.video_play.setVisibility(View.GONE);
		if ((TextUtils.isEmpty(item.getStatus()) || (!item.getStatus().equals("6")))
				&& (item.content != null && item.content.medias != null && item.content.medias.size() > 0)) {
			
			QuestionData.Content.Medias mediaModel = item.content.medias.get(0);
			// Key for the player made from position and URL, for example position 3 with URL
			// "a.mp4" gives "3a.mp4".
			String hashCode = position + mediaModel.url;

			VideoUtils.updateMideo(holder.video_play, mediaModel.type, mediaModel.url, mediaModel.longTime,
					mVoicePlayImpl, hashCode);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView name_txt;
		CircleImageView head_img;
		TextView title_txt;
		TextView department_txt;
		TextView content_txt;
		TextView delete_txt;
		private MedicalFaqMediaView video_play;
		NoScrollerGridView img_grid_view;
		TextView time_txt;
		TextView state_txt;
		RelativeLayout delete_layout;
		public RelativeLayout create_people_rl;
		public ImageView icon_manage;
		public RelativeLayout item_tag;
		public TextView integral;
		public TextView to_people;
		public ImageView state_point;

	}

	/**
	 * There is no call that clears the flag, so once set it holds for the adapter's lifetime and
	 * takes effect on rows bound after the call.
	 */
	public void hideDeleteTxt() {
		mHide = true;
	}

	public void deleteContent(int position) {

	}

	@Override
	public void resetData(List<QuestionData> mDatas) {
		if (mDatas == null || mDatas.isEmpty()) {
			dataSet = new ArrayList<QuestionData>();
		} else {
			dataSet = mDatas;
		}
		notifyDataSetChanged();
	}

	/**
	 * Maps status 1 and 2 to "not answered" with a red point, 4 to "replied" with a green point
	 * and 5 to "out of date" with a grey point. Any other value hides the state text and leaves
	 * the point untouched. It never makes the text visible, so callers set VISIBLE first.
	 */
	private void getStatusSetView(int status, TextView stateSetting, ImageView statePointSetting) {
		switch (status) {
		case 1: {
			stateSetting.setText(context.getResources().getString(R.string.qa_not_answer));

			statePointSetting.setBackgroundResource(R.drawable.circle_l_red_point);
			break;
		}

		case 2: {
			stateSetting.setText(context.getResources().getString(R.string.qa_not_answer));

			statePointSetting.setBackgroundResource(R.drawable.circle_l_red_point);
			break;
		}
		case 4: {
			stateSetting.setText(context.getResources().getString(R.string.qa_replied));

			statePointSetting.setBackgroundResource(R.drawable.circle_green_point);
			break;
		}
		case 5: {
			stateSetting.setText(context.getResources().getString(R.string.qa_out_date));

			statePointSetting.setBackgroundResource(R.drawable.circle_grey_point);

			break;
		}

		default: {
			stateSetting.setVisibility(View.GONE);
			break;
		}

		}
	}
}
