/*
 * Renders one reviewed question per list row: its sequence number and name, an optional picture
 * thumbnail with a count badge, and two nested non-scrolling lists. One nested list is fed the
 * answer's own options and the other the question's full option list. Each getView builds two
 * fresh item adapters and hands both the same Question so they can read its type. Because the
 * adapters are rebuilt on every bind, no option state survives row recycling. Tapping the
 * thumbnail opens the multi-image viewer on all the question's pictures.
 */
package com.bellalia.surveylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class HealthConditionAdapter extends BaseAdapter<AnswerDetailList> {
	public static String TAG = HealthConditionAdapter.class.getSimpleName();

	/**
	 * Shared across calls: each getView overwrites it with the current row's holder, so it only
	 * means something inside that call.
	 */
	private ViewHolder holder;
	StringBuilder b = new StringBuilder();
	StringBuilder a = new StringBuilder();

	class ViewHolder {
		TextView tv_item_name;
		TextView tv_item_seq;
		TextView tv_tips;// 解析
		LinearLayout layout_tips;// 解析，是否显示
		FrameLayout layout_img;
		ImageView img_question;
		TextView tv_imgnum;
		NoScrollerListView health_condition_item_list;
		NoScrollerListView health_condition_item_list_correct;
	}

	public HealthConditionAdapter(Context context) {
		super(context);
	}

	/**
	 * Maps "1".."4" to "A".."D". Any other string, such as "7", keeps the initial "A". A null
	 * argument throws NullPointerException, as any switch on a null String does.
	 */
	public String change(String i) {
		String strQuestionOrder = "A";
		switch (i) {
		case "1":
			strQuestionOrder = "A";
			break;
		case "2":
			strQuestionOrder = "B";
			break;
		case "3":
			strQuestionOrder = "C";
			break;
		case "4":
			strQuestionOrder = "D";
			break;
		default:
			break;
		}
		return strQuestionOrder;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.survey_health_condition_item, null);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_item_seq = (TextView) convertView.findViewById(R.id.tv_item_seq);
			holder.layout_tips = (LinearLayout) convertView.findViewById(R.id.layout_tips);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
			holder.layout_img = (FrameLayout) convertView.findViewById(R.id.layout_img);
			holder.img_question = (ImageView) convertView.findViewById(R.id.img_question);
			holder.tv_imgnum = (TextView) convertView.findViewById(R.id.tv_imgnum);
			holder.health_condition_item_list = (NoScrollerListView) convertView
					.findViewById(R.id.health_condition_item_list);
			holder.health_condition_item_list_correct = (NoScrollerListView) convertView
					.findViewById(R.id.health_condition_item_list_correct);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getQuestion() is dereferenced throughout with no null check, so every AnswerDetailList
		// shown here must carry a question.
		final AnswerDetailList date = dataSet.get(position);
		HealthConditionItemAdapter adapter = new HealthConditionItemAdapter(mContext);
		HealthConditionItemAdapter1 adapter1 = new HealthConditionItemAdapter1(mContext);
		adapter.setQuestion(date.getQuestion());
		adapter1.setQuestion(date.getQuestion());
		// The HealthConditionItemAdapter1 list receives every option of the question. The other
		// list, set on the next line, receives only the options stored on this answer.
		adapter1.setDataSet(date.getQuestion().getOptions());
		adapter.setDataSet(date.getOptions());
		holder.health_condition_item_list.setAdapter(adapter);
		holder.health_condition_item_list_correct.setAdapter(adapter1);
		// Type 4 marks a multiple-choice question, which gets a suffix after its name.
		if (date.getQuestion().getType() == 4) {
			holder.tv_item_name.setText(date.getQuestion().getName() + "（多选）");
		} else {
			holder.tv_item_name.setText(date.getQuestion().getName());
		}
		// For example, seq 3 is shown as "3.".
		holder.tv_item_seq.setText(date.getQuestion().getSeq() + ".");
		List<String> list = date.getQuestion().getPicUrls();
		if (list != null) {
			// Only the first URL is loaded into the thumbnail, while the badge gives the total;
			// for example, 5 URLs show "5" followed by the suffix.
			if (list.size() > 0) {
				holder.layout_img.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(list.get(0)).dontAnimate().error(R.drawable.no_images)
						.into(holder.img_question);
				holder.tv_imgnum.setVisibility(View.VISIBLE);
				holder.tv_imgnum.setText(list.size() + "张图");
				// Drawable alpha runs from 0 to 255, so 100 leaves the badge background about 39%
				// opaque.
				holder.tv_imgnum.getBackground().setAlpha(100);
			} else {
				holder.layout_img.setVisibility(View.GONE);
			}

		} else {
			holder.layout_img.setVisibility(View.GONE);
		}
		// The listener is set on every row, but a GONE layout receives no taps, so it only fires
		// when the question has pictures. The cast requires getPicUrls to return an ArrayList.
		holder.layout_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
				intent.putExtra("position", 0);
				// Required for startActivity when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) date.getQuestion().getPicUrls());
				mContext.startActivity(intent);
			}
		});
		// Hidden unconditionally, so no row, recycled or new, shows the tips area.
		holder.layout_tips.setVisibility(View.GONE);
		return convertView;
	}

}
