/*
 * Shows one item per quiz question: a "number/total" header with the question text and a nested
 * vertical list of its options. Each view holder owns its own HappyOptionAdapter, and binding
 * passes the question's seq and options into it. setData replaces the list and redraws everything.
 */
package com.bellalia.wwhappy.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActQuestionModel;

import java.util.ArrayList;
import java.util.List;

/** One page per question: its text and its options (HappyOptionAdapter). */
public class HappyQuestionAdapter extends RecyclerView.Adapter<HappyQuestionAdapter.ViewHolder> {
    /**
     * Never null: setData swaps a null list for an empty one, so getItemCount can always call
     * size().
     */
    private List<HappyActQuestionModel> mData = new ArrayList<>();

    public void setData(List<HappyActQuestionModel> list) {
        // A non-null list is used as given, not copied, so later changes to it by the caller show
        // up here.
        mData = list == null ? new ArrayList<HappyActQuestionModel>() : list;
        notifyDataSetChanged();
    }

    public List<HappyActQuestionModel> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wwh_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HappyActQuestionModel question = mData.get(position);
        // Position 0 of 5 questions named "X" shows "1/5  X"; a null name shows only the counter.
        holder.tvTitle.setText((position + 1) + "/" + getItemCount() + "  " + (question.name == null ? "" : question.name));
        holder.optionAdapter.setQuestionSeq(question.seq);
        holder.optionAdapter.setData(question.options);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        /**
         * Created once per holder and reused when the holder is rebound to another question.
         */
        HappyOptionAdapter optionAdapter = new HappyOptionAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            RecyclerView options = (RecyclerView) itemView.findViewById(R.id.rv_options);
            // The nested list is set up once per holder, not on every bind.
            options.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            options.setAdapter(optionAdapter);
        }
    }
}
