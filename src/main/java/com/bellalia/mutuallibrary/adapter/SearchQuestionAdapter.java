/*
 * Fills list rows for question search results with the question text and, when allowed, its
 * answer. Both texts go through ExpressionParser so that smiley codes become image spans. getView
 * inflates the question row once and keeps its two text views in a ViewHolder tag for reuse. When
 * searchName is non-empty, the question text is coloured at the matching term first, and the
 * smiley spans are then added to that spannable.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.QAQuestionModel;

public class SearchQuestionAdapter extends BaseAdapter<QAQuestionModel> {
	
	/**
	 * Holds only the holder of the latest getView call, and each call reassigns it before use.
	 */
	private ViewHolder holder;
	private String searchName = "";
	private Context context;
	private int orangeColor;

	public SearchQuestionAdapter(Context context) {
        super(context);
        this.context = context;
        orangeColor = context.getResources().getColor(R.color.head_title_bg_color);
	}
	
	public SearchQuestionAdapter(Context context, String searchName) {
		super(context);
		this.context = context;
		this.searchName = searchName;
		orangeColor = context.getResources().getColor(R.color.head_title_bg_color);
	}

	public View getView (int position, View convertView, ViewGroup parent){
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_search_question_item, null);
            holder.question_txt = (TextView) getViewById(convertView, R.id.question_txt);
            holder.answer_txt = (TextView) getViewById(convertView, R.id.answer_txt);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		QAQuestionModel item = dataSet.get(position);
		if (item != null) {
			if (!TextUtils.isEmpty(item.getText())) {
				if (!TextUtils.isEmpty(searchName)) {
					// The colour span is built first and the smiley spans are added to its result,
					// so both kinds of span end up on the same text.
					holder.question_txt.setText(ExpressionParser.getInstance(context).addSmileySpans(CommonUtils.getColorSpannBuilder(orangeColor, item.getText(), searchName), false));
				}else{
					holder.question_txt.setText(ExpressionParser.getInstance(context).addSmileySpans(item.getText(), false));
				}
			}else{
				// Every branch sets the text, even to an empty string, because the row view may be
				// reused from another question.
				holder.question_txt.setText("");
			}
			
			// The answer text is shown only for questions whose isCanSee() is true.
			if (item.isCanSee()) {
				if (!TextUtils.isEmpty(item.getAnswer())) {
					holder.answer_txt.setText(ExpressionParser.getInstance(context).addSmileySpans(item.getAnswer(), false));
				}else{
					holder.answer_txt.setText("");
				}
			}else{
				holder.answer_txt.setText("");
			}
		}
		return convertView;
	}
	
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public class ViewHolder {
		// 问题
		private TextView question_txt;
		// 回答
		private TextView answer_txt;
	}
}
