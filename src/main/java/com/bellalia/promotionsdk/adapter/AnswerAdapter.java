/*
 * RecyclerView adapter listing a user's survey answers, one row per AnswerDetailList. Each row
 * shows the question title with its type, the user's answer, and the question's own options as the
 * correct answer. Formatting happens at bind time: getTitle adds a type label, and getAnswer joins
 * option names, giving choice questions letter prefixes from getSeq. Every mutator calls
 * notifyDataSetChanged. getData returns the live list, so changes made through it skip that
 * notification.
 */
package com.bellalia.promotionsdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.promotionsdk.R;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.bellalia.surveylibrary.model.Option;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private List<AnswerDetailList> mData = new ArrayList<>();
    /**
     * Letters for option numbers 1 to 15; getSeq maps number n to SEQ[n-1].
     */
    private static final String[] SEQ = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O"};

    /**
     * Appends one row; a null argument is ignored.
     */
    public void addData(AnswerDetailList list){
        if (list != null){
            mData.add(list);
            notifyDataSetChanged();
        }
    }

    public List<AnswerDetailList> getData(){
        return mData;
    }

    public void setData(List<AnswerDetailList> list){
        mData.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter;
        // null gives an empty list.
        mData.addAll(list == null ? new ArrayList<AnswerDetailList>() : list);
        notifyDataSetChanged();
    }

    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size-1.
     */
    public AnswerDetailList getItem(int pos){
        return mData.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.survey_item_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AnswerDetailList item = getItem(position);
        // A row whose question is null has its text cleared, so a recycled holder does not keep
        // the previous row's text.
        if (item.getQuestion() != null) {
            holder.tv_title.setText(getTitle(item));
            // The user's answer uses the item's own options; if they are null or empty, only the
            // label is shown.
            holder.tv_my_answer.setText("我的答案：" + getAnswer(item, item.getOptions()));
            if (item.getQuestion().getOptions() != null && !item.getQuestion().getOptions().isEmpty()) {
                String correctAnswer = getAnswer(item, item.getQuestion().getOptions());
                // Empty only for a non-choice question whose option names are all empty, since
                // choice answers always end with a space.
                holder.tv_correct_answer.setVisibility(TextUtils.isEmpty(correctAnswer) ? View.GONE : View.VISIBLE);
                holder.tv_correct_answer.setText("正确答案：" + correctAnswer);
            } else {
                // Hidden and cleared so a recycled row does not show the previous row's correct
                // answer.
                holder.tv_correct_answer.setVisibility(View.GONE);
                holder.tv_correct_answer.setText(null);
            }
        } else {
            holder.tv_title.setText(null);
            holder.tv_my_answer.setText(null);
            holder.tv_correct_answer.setVisibility(View.GONE);
            holder.tv_correct_answer.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the three text views once per inflated row, so binding does not search again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title;
        TextView tv_my_answer;
        TextView tv_correct_answer;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_my_answer = (TextView) itemView.findViewById(R.id.tv_my_answer);
            tv_correct_answer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
        }

    }

    // Question types: 1 single choice, 2 fill in the blank, 3 question and answer, 4 multiple choice
    private String getTitle(AnswerDetailList item){
        // E.g. seq 3, name "Age" and type 1 give "3.Age (单选)"; an unknown type gets no label.
        String title = item.getQuestion().getSeq() + "." + item.getQuestion().getName();
        switch (item.getQuestion().getType()) {
            case 1:
                title += " (单选)";
                break;
            case 3:
                title += " (问答题)";
                break;
            case 2:
                title += " (填空题)";
                break;
            case 4:
                title += " (多选)";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Choice types 1 and 4 get a letter per option plus a trailing space, e.g. seq "1" Red and seq
     * "3" Blue give "A.Red C.Blue ". Other types join names with no separator, e.g. "ab" and "c"
     * give "abc".
     */
    private String getAnswer(AnswerDetailList item, List<Option> options){
        boolean needPrefix = false;
        // The question's type is read before the options check, so item.getQuestion() must be
        // non-null even when there are no options; onBindViewHolder calls this only after that
        // check.
        switch (item.getQuestion().getType()) {
            case 1:
            case 4:
                needPrefix = true;
                break;
            default:
                break;
        }
        String s;
        if (options == null || options.isEmpty()){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Option o : options){
            if (needPrefix){
                sb.append(getSeq(o.getSeq())).append(o.getName()).append(" ");
            }else{
                sb.append(o.getName());
            }
        }
        s = sb.toString();
        return s;
    }

    /**
     * A seq that is not a decimal integer, including null, stays -1 and gives ""; so do 0 and
     * values above 15. E.g. "2" gives "B." and "16" gives "".
     */
    private String getSeq(String seq){
        int seqInt = -1;
        try{
            seqInt = Integer.parseInt(seq);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        seqInt = seqInt - 1;
        if (seqInt >= 0 && seqInt < SEQ.length){
            return SEQ[seqInt] + ".";
        }
        return "";
    }
}
