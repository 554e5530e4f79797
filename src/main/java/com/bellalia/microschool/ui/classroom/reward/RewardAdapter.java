/*
 * Shows a list of reward amounts as tappable rows and passes the amount of the tapped row to a
 * listener. Each row view carries its amount as an Integer tag. The adapter, which is the shared
 * click listener, reads that tag back and hands it to onReward.
 */
package com.bellalia.microschool.ui.classroom.reward;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.microschool.R;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardHolder> implements View.OnClickListener {

    /**
     * Starts as an empty array rather than null, so getItemCount is 0 before setRewardOptions.
     * Passing null later also gives 0.
     */
    private int[] rewardOptions = new int[0];

    private OnRewardClick onRewardClick;

    public void setRewardOptions(int[] rewardOptions) {
        this.rewardOptions = rewardOptions;
        notifyDataSetChanged();
    }

    public void setOnRewardClick(OnRewardClick onRewardClick) {
        this.onRewardClick = onRewardClick;
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_reward_options, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        holder.bindRewardCount(rewardOptions[position]);
        // The amount is autoboxed to Integer so that onClick's instanceof check matches. For
        // example, option 50 sets tag 50, and a tap reports 50.
        holder.itemView.setTag(rewardOptions[position]);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return rewardOptions == null ? 0 : rewardOptions.length;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int number = (int) tag;
            // With no listener set, taps are ignored.
            if (onRewardClick != null) {
                onRewardClick.onReward(number);
            }
        }
    }

    class RewardHolder extends RecyclerView.ViewHolder {

        public RewardHolder(View itemView) {
            super(itemView);
        }

        public void bindRewardCount(int rewardOption) {
            TextView tvNumber = itemView.findViewById(R.id.reward_number);
            tvNumber.setText(String.valueOf(rewardOption));
        }
    }

    public interface OnRewardClick {
        void onReward(int number);
    }
}
