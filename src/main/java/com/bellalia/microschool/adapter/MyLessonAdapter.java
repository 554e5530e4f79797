/*
 * Shows lessons as a header row followed by one row per lesson, or by a single empty-state row
 * when the list is null or empty, so there are always at least two rows. The header binds from
 * data given to setHeadData, which has to be set before the header is bound; its holder is kept in
 * mHeaderHolder so the animate methods can change header views directly. The current time and
 * today's bounds are captured once in the constructor and decide each row's status tag and time
 * format.
 */
package com.bellalia.microschool.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.holder.LessonItemHolder;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.WxtMyLessonResponse;

import java.util.ArrayList;
import java.util.Calendar;

public class MyLessonAdapter extends BaseRecyclerAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EMPTY = 2;
	
	private Activity mContext;
	private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
	/**
	 * Prefixed to the title only while the status tag is visible; hidden tags drop it.
	 */
	private final String mWhiteSpace;

	/**
	 * Last header holder created, null until the header row is first inflated; used by the animate
	 * methods.
	 */
	private HeaderHolder mHeaderHolder;
	private WxtMyLessonResponse.Data headerData;

	/**
	 * Fixed at construction, so rows bound later still compare against this moment rather than the
	 * time of binding.
	 */
	private final long mCurrentTime;
	private final long mTodayStart;
	private final long mTodayEnd;

	public MyLessonAdapter(Activity context, ArrayList<WxtCourseItemModel> list) {
		mContext = context;
		mAdapterList = list;
		mWhiteSpace = mContext.getString(R.string.wxt_mine_tag_space);

		mCurrentTime = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		// Clear the time of day so mTodayStart is local midnight; mTodayEnd adds 86,400,000 ms (24
		// hours), so an adapter built at 15:30 gets a window from that day's 00:00 to the next
		// 00:00 inclusive.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		mTodayStart = cal.getTimeInMillis();
		mTodayEnd = mTodayStart + 86400000L;
	}

	@Override
	public int getItemCount() {
		int count;
		// A null or empty list still yields two rows, header plus empty state; three lessons give
		// four rows.
		if (mAdapterList == null || mAdapterList.size() == 0) {
			count = 2;
		} else {
			count = mAdapterList.size() + 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		} else {
			// Any row after the header is the empty-state row when there are no lessons.
			if (mAdapterList == null || mAdapterList.size() == 0) {
				return TYPE_EMPTY;
			}
		}
		return TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
			case TYPE_HEADER: {
				View convertView = inflater.inflate(R.layout.activity_my_lesson_header, parent, false);
				// Remembered so animateTeacher and the other animate methods can reach the header
				// views.
				mHeaderHolder = new HeaderHolder(convertView);
				holder = mHeaderHolder;
				break;
			}

			case TYPE_ITEM: {
				View convertView = inflater.inflate(R.layout.wxt_main_item, parent, false);
				holder = new LessonItemHolder(convertView);
				break;
			}

			case TYPE_EMPTY: {
				View convertView = inflater.inflate(R.layout.activity_my_lesson_empty, parent, false);
				holder = new EmptyHolder(convertView);
				break;
			}

			default:
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder != null) {
			int type = getItemViewType(position);
			switch (type) {
				case TYPE_HEADER: {
					setHeaderHolder((HeaderHolder) holder);
					break;
				}
				case TYPE_ITEM: {
					// Row 1 maps to list index 0 because row 0 is always the header.
					int newPosition = position - 1;
					LessonItemHolder itemHolder = (LessonItemHolder) holder;
					setItemHolder(itemHolder, newPosition);
					break;
				}
				case TYPE_EMPTY: {
					// The empty row's text is set once when its holder is created, so nothing is
					// bound here.
					break;
				}
				default:
					break;
			}
		}
	}

	private static class EmptyHolder extends RecyclerView.ViewHolder {
		TextView emptyText;

		public EmptyHolder(View itemView) {
			super(itemView);
			emptyText = (TextView) itemView.findViewById(R.id.noDataText);
			emptyText.setText("尚未创建课程");
		}
	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {
		View assistantLayout;
		ImageView doctorImage, assistantImage;
		TextView assistantNameText;

		View counterLayout;
		TextView enrollText, studyText;

		public HeaderHolder(View itemView) {
			super(itemView);

			assistantLayout = itemView.findViewById(R.id.assistantLayout);
			doctorImage = (ImageView) itemView.findViewById(R.id.doctorImage);
			assistantImage = (ImageView) itemView.findViewById(R.id.assistantImage);
			assistantNameText = (TextView) itemView.findViewById(R.id.assistantNameText);

			counterLayout = itemView.findViewById(R.id.counterLayout);
			enrollText = (TextView) itemView.findViewById(R.id.enrollText);
			studyText = (TextView) itemView.findViewById(R.id.studyText);
		}
	}

	private void setHeaderHolder(HeaderHolder holder) {
		// Without header data nothing is bound and the header keeps its layout defaults.
		if (headerData != null) {
			String signUpCount = headerData.signUpCount;
			// Missing or empty counts display as 0.
			if (TextUtils.isEmpty(signUpCount)) {
				signUpCount = "0";
			}
			holder.enrollText.setText(signUpCount);

			String studyCount = headerData.studyCount;
			if (TextUtils.isEmpty(studyCount)) {
				studyCount = "0";
			}
			holder.studyText.setText(studyCount);

			// The owner avatar uses the hoop transform with its true flag, unlike the assistant
			// avatar below.
			if (headerData.owner != null) {
				Glide.with(mContext)
						.load(headerData.owner.userHeadPic)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.assistant_default_header)
						.transform(new CenterCrop(mContext), new GlideCircleHoopTransform(mContext, true))
						.error(R.drawable.assistant_default_header)
						.into(holder.doctorImage);
			}

			String asstId = "";
			// Only the first assistant is shown; with none, asstId stays empty and the label
			// offers an invitation instead.
			if (headerData.asstList != null && headerData.asstList.size() > 0) {
				WxtCreatorModel assitantModel = headerData.asstList.get(0);
				asstId = assitantModel.userId;
				Glide.with(mContext)
						.load(assitantModel.userHeadPic)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.assistant_default_header)
						.transform(new CenterCrop(mContext), new GlideCircleHoopTransform(mContext))
						.error(R.drawable.assistant_default_header)
						.into(holder.assistantImage);

				holder.assistantNameText.setText("助教");
			} else {
				holder.assistantImage.setImageResource(R.drawable.assistant_default_header);

				holder.assistantNameText.setText("邀请\n助教");
			}

			final String finalAsstId = asstId;
			holder.assistantLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// Position -1 marks a header click, and the first argument is the
						// assistant id, empty when there is none, instead of a model.
						mOnItemClickListener.onItemClick(finalAsstId, v, -1);
					}
				}
			});
		}
	}

	private void setItemHolder(LessonItemHolder holder, final int position) {
		final WxtCourseItemModel model = mAdapterList.get(position);
		// Owner info comes from the header data, not the lesson, and is skipped until setHeadData
		// has supplied an owner.
		if (headerData != null && headerData.owner != null) {
			holder.setOwnerInfo(headerData.owner);
		}
		holder.setCoverImage(mContext, model.coverImgUrl);
		holder.setFromText(model.publishRangeDesc, "发布于：");
		holder.setScrollLabelText(model.lables);
		holder.setEnterCountText(model.signUpCount);
		getThemeTitle(holder.tagText, holder.titleText, model);
        // A begin time within today's window is shown relative to mCurrentTime, with status 9
        // passed as the ended flag; any other day is formatted by setNoTodayTime.
        if (model.beginTime >= mTodayStart && model.beginTime <= mTodayEnd) {//今天
			holder.setTodayTime(model.beginTime, mCurrentTime, "9".equals(model.status));
        } else {//不是今天
			holder.setNoTodayTime(model.beginTime);
        }

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(model, v, position);
				}
			}
		});
	}

	private void getThemeTitle(TextView tagText, TextView titleText, WxtCourseItemModel model) {
		String space = mWhiteSpace;
		tagText.setVisibility(View.VISIBLE);
		//9：已结束
		if ("9".equals(model.status)) {
            tagText.setText("已结束");
            tagText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wxt_lesson_end, 0, 0, 0);
            tagText.setBackgroundResource(R.drawable.wxt_shape_corner_gray);
		} else {
			// Not ended and already begun at construction time counts as in progress; a future
			// lesson hides the tag and the title's leading space.
			if (model.beginTime <= mCurrentTime) {
	            tagText.setText("进行中");
	            tagText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wxt_lesson_ing, 0, 0, 0);
	            tagText.setBackgroundResource(R.drawable.wxt_shape_corner_green);
			} else {
	            space = "";
	            tagText.setVisibility(View.GONE);
			}
		}

        String highlightTitle = space + model.theme;
        titleText.setText(highlightTitle);
	}

	public void setHeadData(WxtMyLessonResponse.Data data) {
		headerData = data;
	}

	public void animateTeacher(float scaleDelta, float alpha, float translateY) {
		// Values are applied as absolute scale, alpha and offset, not added to current ones;
		// before the header exists these calls do nothing.
		if (mHeaderHolder != null) {
			mHeaderHolder.doctorImage.setScaleX(scaleDelta);
			mHeaderHolder.doctorImage.setScaleY(scaleDelta);

			mHeaderHolder.doctorImage.setTranslationY(translateY);

			mHeaderHolder.doctorImage.setAlpha(alpha);
		}
	}

	public void animateAssistant(float transDelta, float alpha, float translateY) {
		if (mHeaderHolder != null) {
			// transDelta is a fraction of the layout's width: 0.5 on a 200 px layout shifts it 100
			// px; width is 0 before layout, giving no shift.
			int layoutWidth = mHeaderHolder.assistantLayout.getWidth();

			mHeaderHolder.assistantLayout.setTranslationX(transDelta * layoutWidth);

			mHeaderHolder.assistantLayout.setTranslationY(translateY);

			mHeaderHolder.assistantLayout.setAlpha(alpha);
		}
	}

	public void animateCounterLayout(float alpha) {
		if (mHeaderHolder != null) {
			mHeaderHolder.counterLayout.setAlpha(alpha);
		}
	}
}
