/*
 * Shows the answer options of one question, identified by mQuestionSeq, as tappable rows. Tapping
 * an option marks it as the only selected one in the data and restyles that row. It then posts a
 * NextQuestionEvent with the question and option seq on the default EventBus and notifies the
 * optional OnItemClickListener.
 */
package com.bellalia.wwhappy.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActQuestionModel;
import com.bellalia.wwhappy.data.NextQuestionEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项
 */
public class HappyOptionAdapter extends RecyclerView.Adapter<HappyOptionAdapter.ViewHolder> {
    private int mQuestionSeq;
    private List<HappyActQuestionModel.Options> mData = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    /**
     * Set this before options are tapped, because the event carries the value current at click
     * time (default 0).
     */
    public void setQuestionSeq(int questionSeq) {
        mQuestionSeq = questionSeq;
    }

    /*** 外部调用，设置点击监听*/
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void addData(HappyActQuestionModel.Options data) {
        if (data != null) {
            mData.add(data);
            notifyDataSetChanged();
        }
    }

    public List<HappyActQuestionModel.Options> getData() {
        return mData;
    }

    /**
     * Copies the given items into the adapter's own list, and a null argument just empties it.
     */
    public void setData(List<HappyActQuestionModel.Options> list) {
        mData.clear();
        mData.addAll((list == null) ? new ArrayList<HappyActQuestionModel.Options>() : list);
        notifyDataSetChanged();
    }

    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    public HappyActQuestionModel.Options getItem(int position) {
        return mData.get(position);
    }

    @Override
    public HappyOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wwh_item_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HappyActQuestionModel.Options item = getItem(position);
        // Every bind resets the row to the unselected style regardless of item.selected, so a
        // rebind after notifyDataSetChanged shows the chosen option unhighlighted.
        holder.tvName.setBackgroundResource(R.drawable.wwh_option_round_unselected);
        holder.tvName.setTextColor(Color.parseColor("#7439AD"));
        holder.tvName.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps a single selection in the data. Other rows'
                // views are not restyled here, so an earlier tapped row keeps its selected look
                // until it is rebound.
                for (int i = 0; i < getItemCount(); i++) {
                    getItem(i).selected = false;
                }
                item.selected = true;
                holder.tvName.setBackgroundResource(R.drawable.wwh_option_round_selected);
                holder.tvName.setTextColor(Color.parseColor("#ffffff"));
                EventBus.getDefault().post(new NextQuestionEvent(mQuestionSeq, item.seq));
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the adapter position of the tapped option, called after the event has been posted.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
