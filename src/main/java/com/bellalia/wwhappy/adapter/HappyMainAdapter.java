/*
 * Renders HappyItemModel entries as cards showing total points with the business label from
 * StartupBridge's entry, the sponsor name and logo, the start time and a status text. Cards
 * alternate purple and orange backgrounds by position. A tap is forwarded with the model and
 * position to the mOnItemClickListener inherited from BaseRecyclerAdapter.
 */
package com.bellalia.wwhappy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.glide.GlideCropRoundTransform;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.data.HappyItemModel;

import java.util.ArrayList;

public class HappyMainAdapter extends BaseRecyclerAdapter {

    private Activity mContext;
    private ArrayList<HappyItemModel> mAdapterList = new ArrayList<>();

    /**
     * The list is kept by reference, not copied, so the caller's later changes show after a notify
     * call. A null list fails in getItemCount.
     */
    public HappyMainAdapter(Activity context, ArrayList<HappyItemModel> list) {
        this.mContext = context;
        this.mAdapterList = list;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.wwh_activity_happy_main_item, parent, false);
        return new ItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final HappyItemModel model = mAdapterList.get(position);
            // Points and business type are joined with no separator, so totalIntegral 100 with
            // type "积分" gives "100积分".
            itemHolder.integralText.setText(String.format("%s%s", model.totalIntegral, StartupBridge.getInstance().getWWHappyEntry().getBusinessType()));
            // The sponsor name is hidden when null or empty so no blank line remains. Visibility
            // is set in both branches because holders are reused across positions.
            if (!TextUtils.isEmpty(model.name)) {
                itemHolder.sponsorText.setText(model.name);
                itemHolder.sponsorText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.sponsorText.setVisibility(View.GONE);
            }
            itemHolder.timeText.setText(TimeUtils.md_long_2_str(model.beginTime) + "开始");
            itemHolder.timeText.setVisibility(View.VISIBLE);

            // Status "0" shows not started, while "1" and "2" both show started.
            if ("0".equals(model.status)) {
                itemHolder.statusText.setText("未开始");
            } else if ("1".equals(model.status)) {
                itemHolder.statusText.setText("已开始");
            } else if ("2".equals(model.status)) {
                itemHolder.statusText.setText("已开始");
            }

            // Even positions get purple and odd positions orange, so position 0 is purple, 1
            // orange and 2 purple again.
            if (position % 2 == 0) {
                itemHolder.sponsorLayout.setBackgroundResource(R.drawable.wwh_purple_big_bg);
                itemHolder.timeText.setBackgroundResource(R.drawable.wwh_purple_small_bg);
            } else {
                itemHolder.sponsorLayout.setBackgroundResource(R.drawable.wwh_orange_big_bg);
                itemHolder.timeText.setBackgroundResource(R.drawable.wwh_orange_small_bg);
            }
            String sponsorLogoUrl = model.sponsorLogo;
            // Visibility is set in both branches so a recycled holder never keeps the previous
            // card's logo shown or hidden.
            if (!TextUtils.isEmpty(sponsorLogoUrl)) {
                itemHolder.sponsorImage.setVisibility(View.VISIBLE);
                // The logo is center-cropped first and then rounded by GlideCropRoundTransform.
                Glide.with(mContext)
                        .load(sponsorLogoUrl)
                        .transform(new CenterCrop(mContext), new GlideCropRoundTransform(mContext))
                        .into(itemHolder.sponsorImage);
            } else {
                itemHolder.sponsorImage.setVisibility(View.GONE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives taps. The position passed is the one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(model, v, position);
                    }
                }
            });
        }
    }

    /**
     * Looks up the card's views once in the constructor so that binding avoids repeated
     * findViewById calls.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private View sponsorLayout;
        private ImageView sponsorImage;
        private TextView integralText;
        private TextView timeText;
        private TextView statusText;
        private TextView sponsorText;

        public ItemHolder(View itemView) {
            super(itemView);
            sponsorLayout = itemView.findViewById(R.id.sponsorLayout);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            integralText = (TextView) itemView.findViewById(R.id.integralText);
            sponsorImage = (ImageView) itemView.findViewById(R.id.sponsorImage);
            sponsorText = (TextView) itemView.findViewById(R.id.sponsorText);
            statusText = (TextView) itemView.findViewById(R.id.statusText);
        }
    }

}
