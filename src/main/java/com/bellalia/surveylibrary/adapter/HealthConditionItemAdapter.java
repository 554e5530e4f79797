/*
 * Lists the options a respondent chose for one question, one row per option. The first row is
 * headed by a label, and each row shows the option name, lettered for choice types, plus an
 * optional thumbnail. A Question must be given through setQuestion before the list is drawn, since
 * getView reads its type for every row. Tapping a thumbnail opens the multi-image viewer.
 */
package com.bellalia.surveylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.model.Question;
import com.example.surveylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HealthConditionItemAdapter extends BaseAdapter<Option> {
	public static int ISSINGLE = 0;// 是否单选
	private ViewHolder holder;
	/**
	 * Set by the parent adapter. getView dereferences it, so a null here fails on the first row
	 * drawn.
	 */
	private Question question;

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	class ViewHolder {
		TextView tv_answer;
		ImageView img_result;
		TextView tv_correct;
	}

	public HealthConditionItemAdapter(Context context) {
		super(context);
	}

	/**
	 * Turns an option seq from "1" to "26" into "A".."Z"; for example, "12" gives "L". Anything
	 * else yields "", so "27" gives "". A null seq throws NullPointerException from the String
	 * switch.
	 */
	public String change(String i) {
		String strQuestionOrder = "";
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
		case "5":
			strQuestionOrder = "E";
			break;
		case "6":
			strQuestionOrder = "F";
			break;
		case "7":
			strQuestionOrder = "G";
			break;
		case "8":
			strQuestionOrder = "H";
			break;
		case "9":
			strQuestionOrder = "I";
			break;
		case "10":
			strQuestionOrder = "J";
			break;
		case "11":
			strQuestionOrder = "K";
			break;
		case "12":
			strQuestionOrder = "L";
			break;
		case "13":
			strQuestionOrder = "M";
			break;
		case "14":
			strQuestionOrder = "N";
			break;
		case "15":
			strQuestionOrder = "O";
			break;
		case "16":
			strQuestionOrder = "P";
			break;
		case "17":
			strQuestionOrder = "Q";
			break;
		case "18":
			strQuestionOrder = "R";
			break;
		case "19":
			strQuestionOrder = "S";
			break;
		case "20":
			strQuestionOrder = "T";
			break;
		case "21":
			strQuestionOrder = "U";
			break;
		case "22":
			strQuestionOrder = "V";
			break;
		case "23":
			strQuestionOrder = "W";
			break;
		case "24":
			strQuestionOrder = "X";
			break;
		case "25":
			strQuestionOrder = "Y";
			break;
		case "26":
			strQuestionOrder = "Z";
			break;
		default:
			break;
		}
		return strQuestionOrder;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.survey_health_condition_item_item, null);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
			holder.tv_correct = (TextView) convertView.findViewById(R.id.tv_correct);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only row 0 carries the heading. The other rows are cleared explicitly because a recycled
		// view may be the one that held it.
		if (position == 0) {
			holder.tv_correct.setText("我的答案：");
		} else {
			holder.tv_correct.setText("");
		}
		if (question.getType() == 1 || question.getType() == 4) {//类型为单选或多选时需要加上排序字母
			// For example, seq "2" with name "Yes" gives "B.Yes". A seq outside 1..26 makes change
			// return "", leaving ".Yes".
			holder.tv_answer.setText(change(dataSet.get(position).getSeq()) + "." + dataSet.get(position).getName());
		} else {
			holder.tv_answer.setText(dataSet.get(position).getName());
		}
		final List<String> picUrls = dataSet.get(position).getPicUrls();
		if (picUrls != null && !picUrls.isEmpty()) {
			// Only the first picture is loaded into the thumbnail. Visibility is set in both
			// branches, so a recycled row without pictures hides it.
			ImageLoader.getInstance().displayImage(picUrls.get(0), holder.img_result,
					CommonUtils.getNoRoundOptions(R.drawable.no_images));
			holder.img_result.setVisibility(View.VISIBLE);
		} else {
			holder.img_result.setVisibility(View.GONE);
		}
		// The viewer gets a copy of all of this option's URLs, starting at index 0. GONE views get
		// no clicks, so picUrls is non-empty whenever this runs.
		holder.img_result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
				intent.putExtra("position", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Copying into a new ArrayList works whatever List implementation getPicUrls
				// returns, where a plain cast would need an ArrayList.
				ArrayList<String> lsStr = new ArrayList<String>();
				lsStr.addAll(picUrls);
				intent.putStringArrayListExtra("imageUrls", lsStr);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
