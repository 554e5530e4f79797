/*
 * Binds a list of PathData records into RecyclerView rows showing author avatar, title, optional
 * body, author and unit, relative time, source and a status label. onCreateViewHolder inflates the
 * row and the ViewHolder looks its child views up once. onBindViewHolder then fills those views
 * from listData on each bind. The list given to the constructor is held by reference, and a tap on
 * a row is passed by index to the listener set through setOnItemClickListener, if one is set.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.PathData;

import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.ViewHolder> {

    private Context context;
    private List<PathData> listData;
    private OnItemClickListener onItemClickListener;

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            this.onItemClickListener = listener;
        }
    }

    public PathAdapter(Context context, List<PathData> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public PathAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.mutual_item_path, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PathAdapter.ViewHolder holder, final int position) {

        // A null entry skips all binding, so the recycled holder keeps whatever it showed for its
        // previous row.
        PathData item = listData.get(position);
        if (null != item) {

            Glide.with(context)
                    .load(item.getAuthorHeadPic())
                    .placeholder(R.drawable.icon_default_head)
                    .into(holder.ivAvatar);
            holder.tvTitle.setText(item.getCardTitle());
            // Setting VISIBLE again in the else branch is needed because the holder may come back
            // from a row that had the body hidden.
            if (TextUtils.isEmpty(item.getCardContent())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(item.getCardContent());
            }
            // String concatenation turns a null name or unit into the text null.
            holder.tvName.setText(item.getAuthorName() + "—" + item.getAuthorUnit());
            // createTime must hold epoch digits, because Long.parseLong throws on any other text.
            // An empty value clears the time line.
            if (!TextUtils.isEmpty(item.getCreateTime()))
                holder.tvTime.setText(TimeUtils.ff_wechat_comment_str(Long.parseLong(item.getCreateTime())));
            else
                holder.tvTime.setText("");
            holder.tvFrom.setText("来源:" + item.getCardFromName());
            // The read count is hidden on every bind.
            holder.tvReadNum.setVisibility(View.GONE);

            // The manage status is checked first, so a row whose manageStatus is 0 shows the
            // deleted label even when statusFlag is 2. The hidden label appears only when
            // manageStatus is not 0.
            if (0 == item.getManageStatus()) {
                holder.tvLable.setVisibility(View.VISIBLE);
                holder.tvLable.setText("已被删除");
                holder.tvLable.setBackgroundResource(R.drawable.bg_path_lable_delete);
            } else if (2 == item.getStatusFlag()) {
                holder.tvLable.setText("已隐藏");
                holder.tvLable.setVisibility(View.VISIBLE);
                holder.tvLable.setBackgroundResource(R.drawable.bg_path_lable_hide);
            } else {
                holder.tvLable.setVisibility(View.GONE);
            }

            // Only the first row shows the top spacer, and the else branch resets the spacer on
            // recycled holders.
            if (0 == position) {
                holder.viewTop.setVisibility(View.VISIBLE);
            } else {
                holder.viewTop.setVisibility(View.GONE);
            }

            holder.tvHospital.setText(item.getAuthorUnit());

            //设置item的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == listData ? 0 : listData.size();
    }

    /**
     * Caches the row's child views so binding does no lookups. dividerLine is looked up but
     * onBindViewHolder never changes it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFrom;
        TextView tvLable;
        TextView tvHospital;
        CircleImageView ivAvatar;
        TextView tvName;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        TextView tvReadNum;
        View viewTop;
        View dividerLine;

        public ViewHolder(View itemView) {
            super(itemView);

            tvFrom = itemView.findViewById(R.id.tv_from);
            tvLable = itemView.findViewById(R.id.tv_lable);
            tvHospital = itemView.findViewById(R.id.tv_hospital);
            ivAvatar = itemView.findViewById(R.id.iv_avater);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            dividerLine = itemView.findViewById(R.id.divider_line);
            viewTop = itemView.findViewById(R.id.view_top);
            tvReadNum = itemView.findViewById(R.id.tv_read_num);
        }
    }

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {

        void OnItemClick(int position);
    }

}
