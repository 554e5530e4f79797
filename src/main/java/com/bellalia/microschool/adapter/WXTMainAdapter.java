/*
 * Lists courses in the order given, where any entry with an empty classId is drawn as a footer
 * whose more text sends that entry's requestType to the click listener. Course rows fill a
 * LessonItemHolder from each model's own owner, range and learner status, and runs of equal
 * requestType are separated by a divider space after their last row. Rows with requestType 1 get a
 * time relative to a current time captured once in the constructor.
 */
package com.bellalia.microschool.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.holder.LessonItemHolder;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.ArrayList;

public class WXTMainAdapter extends BaseRecyclerAdapter {

	private final static int TYPE_ITEM = 0;
	private final static int TYPE_FOOTER = 1;

	private Activity mContext;
	/**
	 * Holds the caller's list reference; footer entries live in the same list, so the count below
	 * includes them.
	 */
	private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
	private final String mWhiteSpace;

	/**
	 * Read at bind time, so a change through setShowFromTip affects only rows bound afterward.
	 */
	private boolean isShowFromTip = true;
	private final long mCurrentTime;

	public WXTMainAdapter(Activity context, ArrayList<WxtCourseItemModel> list) {
		this.mContext = context;
		this.mAdapterList = list;
		mWhiteSpace = mContext.getString(R.string.wxt_main_tag_space);

		mCurrentTime = System.currentTimeMillis();
	}

	@Override
	public int getItemCount() {
		return mAdapterList.size();
	}

	@Override
	public int getItemViewType(int position) {
		WxtCourseItemModel model = mAdapterList.get(position);
		// TextUtils.isEmpty treats null and empty alike, so an entry lacking a classId becomes a
		// footer.
		if (!TextUtils.isEmpty(model.classId)) {
			return TYPE_ITEM;
		} else {
			return TYPE_FOOTER;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
		case TYPE_ITEM: {
			View convertView = inflater.inflate(R.layout.wxt_main_item, parent, false);
			holder = new LessonItemHolder(convertView);
			break;
		}
		case TYPE_FOOTER: {
			View convertView = inflater.inflate(R.layout.wxt_main_item_footer, parent, false);
			holder = new FooterHolder(convertView);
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
			final WxtCourseItemModel model = mAdapterList.get(position);
			// Captured at bind time and passed to the listener with the model.
			final int itemPosition = position;
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_ITEM:
				LessonItemHolder itemHolder = (LessonItemHolder) holder;
				setItemHolder(itemHolder, model, position);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(model, v, itemPosition);
						}
					}
				});
				break;
			case TYPE_FOOTER:
				FooterHolder footerHolder = (FooterHolder) holder;
				footerHolder.moreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemClickListener != null) {
							// The footer passes its entry's requestType string rather than a
							// model, so the listener learns which group's more text was tapped.
							mOnItemClickListener.onItemClick(model.requestType, v, itemPosition);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	private void setItemHolder(LessonItemHolder holder, WxtCourseItemModel model, int position) {
		holder.setOwnerInfo(model.owner);
		holder.setCoverImage(mContext, model.coverImgUrl);
		if (isShowFromTip) {
			holder.setFromText(model.courseRange, "来自：");
		} else {
			// Without the tip, both range and prefix are blank.
			holder.setFromText("", "");
		}
		holder.setScrollLabelText(model.lables);
		holder.setEnterCountText(model.signUpCount);
		String userStatus = "";
		// Learner status counts only when identity is 2; otherwise it stays empty and the tag is
		// hidden.
		if ("2".equals(model.identity)) {
            userStatus = model.userStatus;
        }
		getThemeTitle(holder.tagText, userStatus, holder.titleText, model.theme);
		//requestType 1：今日已开课
		if ("1".equals(model.requestType)) {//今天
			holder.setTodayTime(model.beginTime, mCurrentTime, "9".equals(model.status));
		} else {
			holder.setNoTodayTime(model.beginTime);
		}
		setItemDivider(holder, model, position);
	}

	private void setItemDivider(LessonItemHolder holder, WxtCourseItemModel model, int position) {
		int newPosition = position + 1;
		// Example with requestTypes [1, 1, 2]: row 0 hides the divider, row 1 shows it because the
		// next entry differs, and the last row always shows it. requestType must be non-null on
		// rows that have a next entry.
		if (newPosition >= mAdapterList.size()) {
			holder.dividerSpace.setVisibility(View.VISIBLE);
			return;
		}
		WxtCourseItemModel newModel = mAdapterList.get(newPosition);
		if (!model.requestType.equals(newModel.requestType)) {
			holder.dividerSpace.setVisibility(View.VISIBLE);
		} else {
			holder.dividerSpace.setVisibility(View.GONE);
		}
	}

	private void getThemeTitle(TextView tagText, String userStatus, TextView titleText, String theme) {
		String highlightTag = "";
		String space = mWhiteSpace;
		tagText.setVisibility(View.VISIBLE);
		// Status 1, 2 and 3 pick a tag text and background; any other value hides the tag and
		// drops the title's leading space.
		if ("1".equals(userStatus)) {
            highlightTag = "已报名";
            tagText.setBackgroundResource(R.drawable.wxt_shape_main_enroll);
        } else if ("2".equals(userStatus)) {
            highlightTag = "已学习";
            tagText.setBackgroundResource(R.drawable.wxt_shape_main_study);
        } else if ("3".equals(userStatus)) {
            highlightTag = "待学习";
            tagText.setBackgroundResource(R.drawable.wxt_shape_main_wait_study);
        } else {
            highlightTag = "";
            space = "";
            tagText.setVisibility(View.GONE);
        }

        tagText.setText(highlightTag);
        String highlightTitle = space + theme;
        titleText.setText(highlightTitle);
	}

	public void setShowFromTip(boolean isShowFromTip) {
		this.isShowFromTip = isShowFromTip;
	}

	/**
	 * Holds only the more text; the footer binds just its click listener.
	 */
	private static class FooterHolder extends RecyclerView.ViewHolder {
		TextView moreText;

		public FooterHolder(View view) {
			super(view);
			moreText = (TextView) itemView.findViewById(R.id.moreText);
		}
	}
}
