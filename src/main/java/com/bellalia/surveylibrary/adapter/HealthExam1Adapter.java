/*
 * Draws the selectable options of one exam question. A question of type 4 shows each option with a
 * lettered check box whose state comes from the option's own isSelect flag. Any other type, or no
 * question data at all, shows a lettered radio button that is checked only at selPostion. The flag
 * given at construction switches radio rows to a greyed style in place of the selection highlight.
 * setSelPostion records the selected row and flips that option's isSelect, so the caller sets the
 * position and then redraws the list.
 */
package com.bellalia.surveylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.utils.CommonUitls;
import com.bellalia.surveylibrary.widget.MeasureTextView;
import com.example.surveylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HealthExam1Adapter extends BaseAdapter<Option> {
	private ViewHolder holder;
	/**
	 * -1 means no row is selected. Any other value must be a valid index into the data set.
	 */
	private int selPostion = -1;
	/**
	 * When true, radio rows are drawn greyed and selPostion is not shown; check-box rows are
	 * unaffected.
	 */
	private boolean flag;

	public HealthExam1Adapter(Context context) {
		super(context);
	}

	public HealthExam1Adapter(Context context, boolean flag) {
		super(context);
		this.flag = flag;
	}

	private GetFirstQuestionData data;

	public GetFirstQuestionData getData() {
		return data;
	}

	public void setData(GetFirstQuestionData data) {
		this.data = data;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.survey_health_exam_item1_child, null);
			holder.tv_item_letter = (RadioButton) convertView.findViewById(R.id.tv_item_letter);
			holder.tv_item_title = (MeasureTextView) convertView.findViewById(R.id.tv_item_title);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.tv_item_muti = (CheckBox) convertView.findViewById(R.id.tv_item_muti);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Option option = dataSet.get(position);
		// With no data set, the options are treated as single-choice. Once data is set, its
		// question must be non-null.
		if (getData() != null && getData().getQuestion().getType() == 4) {
			holder.tv_item_muti.setVisibility(View.VISIBLE);
			holder.tv_item_letter.setVisibility(View.GONE);
			// The check box follows each option's own flag, so several options can show as checked
			// at once.
			if(option.isSelect()){
				holder.tv_item_muti.setChecked(true);
			}else{
				holder.tv_item_muti.setChecked(false);
			}
			// Seq "1".."15" maps to the letters "A".."O"; for example, "3" sets "C". For any other
			// seq, no setText runs.
			if ("1".equals(option.getSeq()))
				holder.tv_item_muti.setText("A");
			if ("2".equals(option.getSeq()))
				holder.tv_item_muti.setText("B");
			if ("3".equals(option.getSeq()))
				holder.tv_item_muti.setText("C");
			if ("4".equals(option.getSeq()))
				holder.tv_item_muti.setText("D");
			if ("5".equals(option.getSeq()))
				holder.tv_item_muti.setText("E");
			if ("6".equals(option.getSeq()))
				holder.tv_item_muti.setText("F");
			if ("7".equals(option.getSeq()))
				holder.tv_item_muti.setText("G");
			if ("8".equals(option.getSeq()))
				holder.tv_item_muti.setText("H");
			if ("9".equals(option.getSeq()))
				holder.tv_item_muti.setText("I");
			if ("10".equals(option.getSeq()))
				holder.tv_item_muti.setText("J");
			if ("11".equals(option.getSeq()))
				holder.tv_item_muti.setText("K");
			if ("12".equals(option.getSeq()))
				holder.tv_item_muti.setText("L");
			if ("13".equals(option.getSeq()))
				holder.tv_item_muti.setText("M");
			if ("14".equals(option.getSeq()))
				holder.tv_item_muti.setText("N");
			if ("15".equals(option.getSeq()))
				holder.tv_item_muti.setText("O");
		} else {
			holder.tv_item_muti.setVisibility(View.GONE);
			holder.tv_item_letter.setVisibility(View.VISIBLE);
			if ("1".equals(option.getSeq()))
				holder.tv_item_letter.setText("A");
			if ("2".equals(option.getSeq()))
				holder.tv_item_letter.setText("B");
			if ("3".equals(option.getSeq()))
				holder.tv_item_letter.setText("C");
			if ("4".equals(option.getSeq()))
				holder.tv_item_letter.setText("D");
			if ("5".equals(option.getSeq()))
				holder.tv_item_letter.setText("E");
			if ("6".equals(option.getSeq()))
				holder.tv_item_letter.setText("F");
			if ("7".equals(option.getSeq()))
				holder.tv_item_letter.setText("G");
			if ("8".equals(option.getSeq()))
				holder.tv_item_letter.setText("H");
			if ("9".equals(option.getSeq()))
				holder.tv_item_letter.setText("I");
			if ("10".equals(option.getSeq()))
				holder.tv_item_letter.setText("J");
			if ("11".equals(option.getSeq()))
				holder.tv_item_letter.setText("K");
			if ("12".equals(option.getSeq()))
				holder.tv_item_letter.setText("L");
			if ("13".equals(option.getSeq()))
				holder.tv_item_letter.setText("M");
			if ("14".equals(option.getSeq()))
				holder.tv_item_letter.setText("N");
			if ("15".equals(option.getSeq()))
				holder.tv_item_letter.setText("O");
			// The greyed style takes priority over selection, so while flag is set no radio row is
			// highlighted.
			if(flag){
				holder.tv_item_letter.setBackgroundResource(R.drawable.translate);
				holder.tv_item_letter.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.exam_bg));
				holder.tv_item_title.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
			}else if (selPostion == position) {
				holder.tv_item_letter.setChecked(true);
				holder.tv_item_letter.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				holder.tv_item_letter.setChecked(false);
				holder.tv_item_letter.setTextColor(mContext.getResources().getColor(R.color.color_3cbaff));
			}
		}
		holder.tv_item_title.setText(option.getName());
		final List<String> list = option.getPicUrls();
		// Only the first picture is displayed, and the view is hidden when there are none.
		if (list != null && !list.isEmpty()) {
			ImageLoader.getInstance().displayImage(list.get(0), holder.item_img, CommonUitls.getOptions());
			holder.item_img.setVisibility(View.VISIBLE);
		} else {
			holder.item_img.setVisibility(View.GONE);
		}
		// GONE views receive no taps, so the list is non-empty whenever this fires. The cast
		// requires getPicUrls to return an ArrayList.
		holder.item_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
				intent.putExtra("position", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) list);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RadioButton tv_item_letter;
		MeasureTextView tv_item_title;
		ImageView item_img;
		CheckBox tv_item_muti;
	}

	public int getSelPostion() {
		return selPostion;
	}

	/**
	 * Stores the row and toggles its option's isSelect, so calling it twice undoes the flag. For
	 * example, setSelPostion(2) twice leaves option 2 unselected while selPostion stays 2. Passing
	 * -1 clears the radio highlight without touching any option. No redraw happens here, so the
	 * caller must refresh the list.
	 */
	public void setSelPostion(int selPostion) {
		this.selPostion = selPostion;
		if (selPostion != -1) {
			if(getDataSet().get(selPostion).isSelect()){
				getDataSet().get(selPostion).setSelect(false);
			}else{
				getDataSet().get(selPostion).setSelect(true);
			}
		}
	}

}
