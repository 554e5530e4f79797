/*
 * Shows a read-only list of survey questions, each with its answer options, in a RecyclerView.
 * Data builds up through addData, and getItemCount reports zero until the first call. For each
 * row, onBindViewHolder builds a heading from the question's sequence, a type label and its name.
 * It then either shows the none view or fills answerLayout through showAnswer, which inflates
 * fresh option rows on every bind.
 */
package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.surveylibrary.model.AnswerModel;
import com.bellalia.surveylibrary.model.QuestionListModel;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDetailAdapter extends
		RecyclerView.Adapter<QuestionnaireDetailAdapter.MyViewHolder> {
	private Context context;
	/**
	 * Stays null until addData is first called, so every reader has to allow for null.
	 */
	private List<QuestionListModel> list;

	public QuestionnaireDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the adapter's own backing list, which may be null, so changes to it change what the
	 * adapter shows.
	 */
	public List<QuestionListModel> getList() {
		return list;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		protected TextView questionTxt;
		protected LinearLayout answerLayout;
		protected View noneView;

		public MyViewHolder(View view) {
			super(view);
			questionTxt = (TextView) view.findViewById(R.id.question_txt);
			answerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
			noneView = view.findViewById(R.id.none_view);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.survey_questionnaire_detail_item, parent, false);
		return new MyViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// A position only comes from getItemCount, so the list is non-null when this runs.
		QuestionListModel item = list.get(position);
		// A null entry is skipped and the holder's views are left as they were.
		if (item == null) {
			return;
		}
		AnswerModel question = item.getQuestion();
		List<AnswerModel> options = item.getOptions();

		if(question != null) {
			// An unknown type code falls through to the default branch and leaves the type label
			// empty.
			String questionTypeStr = "";
			switch (question.getType()) {
				case 1://单选题
					questionTypeStr = context.getResources().getString(R.string.single_choice_str);
					break;
				case 2://填空题
					questionTypeStr = context.getResources().getString(R.string.input_str);
					break;
				case 3://问答题
					questionTypeStr = context.getResources().getString(R.string.question_answer_str);
					break;
				case 4://多选题
					questionTypeStr = context.getResources().getString(R.string.more_choice_str);
					break;
				default:
					break;
			}

			// The question_str format gets the sequence, the type label and the name, with "" in
			// place of a null or empty name. The image tip is appended when at least one picture
			// URL exists. For example, seq 3, type 1, name "Age" and one URL gives the formatted
			// heading followed by the img_tip_str text.
			holder.questionTxt.setText(String.format(context.getResources().getString(R.string.question_str),
							question.getSeq(), questionTypeStr, TextUtils.isEmpty(question.getName()) ? "" : question.getName()) +
							((question.getPicUrls() != null && question.getPicUrls().size() != 0) ?
									context.getResources().getString(R.string.img_tip_str) : "")
			);
			if (options == null || options.size() == 0) {
				// A recycled holder may still hold option rows from an earlier bind, so they are
				// removed before the layout is hidden.
				if (holder.answerLayout != null
						&& holder.answerLayout.getChildCount() > 0) {
					holder.answerLayout.removeAllViews();
				}
				holder.noneView.setVisibility(View.VISIBLE);
				holder.answerLayout.setVisibility(View.GONE);
			} else {
				holder.answerLayout.setVisibility(View.VISIBLE);
				holder.noneView.setVisibility(View.GONE);
				showAnswer(holder.answerLayout, question.getType(), options);
			}
		} else {
			// Here the answer rows are cleared, but noneView keeps the visibility it had before.
			holder.questionTxt.setText("");
			holder.answerLayout.removeAllViews();
		}
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Non-empty input is appended to the current items. Null or empty input replaces the list with
	 * a new empty one and drops what was loaded. No notify call is made, so the caller must
	 * refresh the adapter.
	 */
	public void addData(List<QuestionListModel> list) {
		if (this.list == null) {
			this.list = new ArrayList<QuestionListModel>();
		}
		if (list == null || list.isEmpty()) {
			this.list = new ArrayList<QuestionListModel>();
		}else {
			this.list.addAll(list);
		}
	}

	/**
	 * Clears the layout, then inflates one survey_questionnaire_answer row per option, in list
	 * order.
	 */
	private void showAnswer(LinearLayout answerLayout, int questionType, List<AnswerModel> list) {
		if (answerLayout != null && answerLayout.getChildCount() > 0) {
			answerLayout.removeAllViews();
		}
		if(list!=null&&list.size()!=0) {
			for (int i = 0; i < list.size(); i++) {
				View contentView = View.inflate(context,
						R.layout.survey_questionnaire_answer, null);
				ImageView isRightImg = (ImageView) contentView
						.findViewById(R.id.is_right_img);
				TextView answerTxt = (TextView) contentView
						.findViewById(R.id.answer_txt);

				AnswerModel item = list.get(i);
				// A null option ends the whole method, so it and every option after it get no row.
				if (item == null) {
					return;
				}
				// The sure icon shows when the option is marked right (ifRight == 1) or the
				// question type is 2 or 3. For example, a type-4 option with ifRight 0 gets the
				// dis icon, and any type-2 option gets the sure icon.
				isRightImg.setImageDrawable(item.getIfRight() == 1 || questionType == 2 || questionType == 3? context.getResources()
						.getDrawable(R.drawable.survey_choose_sure_icon): context.getResources()
						.getDrawable(R.drawable.survey_choose_dis_icon) );
				// The option name, or "" when it is empty, gets the image tip appended when it has
				// picture URLs.
				answerTxt.setText((TextUtils.isEmpty(item.getName())? "" : item.getName()) +
						((item.getPicUrls() != null && item.getPicUrls().size() != 0) ?
								context.getResources().getString(R.string.img_tip_str) : ""));
				answerLayout.addView(contentView);
			}
		}
	}
}
