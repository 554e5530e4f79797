/*
 * Binds question search results to rows with question text, answer text, source column and a
 * relative creation time. When a search term is set, the text goes through WeiBoContentTextUtil,
 * then getColorSpannBuilder colours the term with the search_result_hit colour, then
 * ExpressionParser adds smiley spans. Without a term, the question text goes straight to
 * ExpressionParser. The answer is bound only for items whose isCanSee is true.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.model.QAQuestionModel;
import com.bellalia.qa.views.WeiBoContentTextUtil;

public class SearchQuestionAdapter extends BaseAdapter<QAQuestionModel> {
    private ViewHolder holder;
    private Context context;
    /**
     * Set by the constructor or by setSearchName; when empty, the question text is not
     * highlighted.
     */
    private String searchName = "";
    private int orangeColor;

    public SearchQuestionAdapter(Context context) {
        super(context);
        this.context = context;
        orangeColor = context.getResources().getColor(R.color.search_result_hit);
    }

    public SearchQuestionAdapter(Context context, String searchName) {
        super(context);
        this.context = context;
        this.searchName = searchName;
        orangeColor = context.getResources().getColor(R.color.search_result_hit);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Row views are looked up once per inflated row and then reused through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_search_question_item, null);
            holder.question_txt = getViewById(convertView, R.id.question_txt);
            holder.answer_txt = getViewById(convertView, R.id.answer_txt);
            holder.item_time = getViewById(convertView, R.id.item_time);
            holder.item_question_source = getViewById(convertView, R.id.item_question_source);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QAQuestionModel item = dataSet.get(position);
        // A null entry leaves the row's views as they were from their previous bind.
        if (item != null) {
            if (!TextUtils.isEmpty(item.getText())) {
                if (!TextUtils.isEmpty(searchName)) {

                    // The builder from getWeiBoContent is the base that the colour spans are added
                    // to. The highlighted result goes to addSmileySpans with mode 1, whereas plain
                    // text uses mode 0.
                    SpannableStringBuilder builder = WeiBoContentTextUtil.getWeiBoContent(null, "" + item.getText(),
                            mContext, holder.question_txt, true, 0);

                    SpannableStringBuilder builder1 = CommonUtils.getColorSpannBuilder(builder, orangeColor, item.getText(), new String[]{searchName});
                    holder.question_txt.setText(ExpressionParser.getInstance(context).addSmileySpans(builder1, 1));
                } else {
                    holder.question_txt.setText(ExpressionParser.getInstance(context).addSmileySpans(item.getText(), 0));
                }
            } else {
                holder.question_txt.setText("");
            }

            // The answer is set only when the question can be seen; otherwise answer_txt is
            // cleared in this bind.
            if (item.isCanSee()) {
                if (!TextUtils.isEmpty(item.getAnswer())) {

                    // The answer goes through the same three passes as a highlighted question,
                    // whether or not searchName is empty.
                    SpannableStringBuilder builder = WeiBoContentTextUtil.getWeiBoContent(null, "" + item.getAnswer(),
                            mContext, holder.answer_txt, true, 0);

                    SpannableStringBuilder builder1 = CommonUtils.getColorSpannBuilder(builder, orangeColor, item.getAnswer(), new String[]{searchName});

                    holder.answer_txt.setText(ExpressionParser.getInstance(context).addSmileySpans(builder1, 1));
                } else {
                    holder.answer_txt.setText("");
                }
            } else {
                holder.answer_txt.setText("");
            }
            // Items without a column name are labelled 大厅 as their source.
            if (TextUtils.isEmpty(item.getColumnName())) {
                holder.item_question_source.setText("大厅");
            } else {
                holder.item_question_source.setText(item.getColumnName());
            }

            long commentTs = item.getCreateTime();
            String time = "";
            // If formatting throws NumberFormatException, the time text is set to an empty string
            // and the bind continues.
            try {
                time = TimeUtils.f_wechat_comment_str_new(commentTs);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.item_time.setText(time);
            Log.d("zxy :", "79 : " + "SearchQuestionAdapter : getView : " + commentTs + ", " + time + ", ");
        }
        return convertView;
    }

    /**
     * Cached text views for one recycled row, kept in the row's tag.
     */
    public class ViewHolder {
        TextView question_txt;
        TextView answer_txt;
        TextView item_time;
        TextView item_question_source;
    }

    /**
     * The change takes effect on the next bind; call notifyDataSetChanged to redraw visible rows.
     */
    public void setSearchName(String name) {
        this.searchName = name;
    }
}
