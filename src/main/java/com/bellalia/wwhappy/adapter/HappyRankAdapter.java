/*
 * Renders ranking rows from HappyActRankResponse.Rank entries, each with rank number, name, amount
 * and a circular avatar. The current user's id is read once from JumpHelper at construction. Each
 * row's userId is compared with it to decide highlighting.
 */
package com.bellalia.wwhappy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActRankResponse;

import java.util.ArrayList;

public class HappyRankAdapter extends BaseRecyclerAdapter {

    private Activity mContext;
    private ArrayList<HappyActRankResponse.Rank> mAdapterList = new ArrayList<>();

    /**
     * The list is held by reference, so the caller's later edits appear after notifying the
     * adapter.
     */
    public HappyRankAdapter(Activity context, ArrayList<HappyActRankResponse.Rank> list) {
        this.mContext = context;
        this.mAdapterList = list;
        // The final field has no initializer, so it is assigned here. A null id would throw at the
        // equals call during binding.
        mySelfId = JumpHelper.method.getUserId();
    }

    private final String mySelfId;

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.wwh_activity_ranking_item, parent, false);
        return new ItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final HappyActRankResponse.Rank model = mAdapterList.get(position);
            itemHolder.seqText.setText(model.seq);
            itemHolder.nameText.setText(model.name);
            itemHolder.moneyText.setText(model.amount);
            // A missing or failing avatar falls back to the default circle head. The image is
            // center-cropped and then drawn with GlideCircleHoopTransform.
            Glide.with(this.mContext)
                    .load(model.avatar)
                    .placeholder(R.drawable.ic_default_circle_head)
                    .error(R.drawable.ic_default_circle_head)
                    .transform(new CenterCrop(this.mContext), new GlideCircleHoopTransform(this.mContext))
                    .into(itemHolder.headImage);

            // Only a first row belonging to the current user gets the 0xff221591 background. Every
            // other row has its background cleared, which also undoes the color on a recycled
            // holder.
            if(mySelfId.equals(model.userId) && position == 0){
                holder.itemView.setBackgroundColor(0xff221591);
            }else{
                holder.itemView.setBackground(null);
            }
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView seqText;
        private ImageView headImage;
        private TextView nameText;
        private TextView moneyText;

        public ItemHolder(View itemView) {
            super(itemView);
            seqText = (TextView) itemView.findViewById(R.id.seqText);
            headImage = (ImageView) itemView.findViewById(R.id.headImage);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
            moneyText = (TextView) itemView.findViewById(R.id.moneyText);
        }
    }

}
