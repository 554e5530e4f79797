/*
 * RecyclerView adapter for a survey question's options. Each row shows a letter and name, a
 * checked or unchecked icon taken from isSelect, and the option's first picture if it has any.
 * Tapping a picture opens MultiImageViewerActivity over the pictures of all options, flattened in
 * list order and starting at that option's first one, which getPicStart works out. Tapping a row
 * reports its position to the OnItemClickListener; the adapter does not change selection itself.
 */
package com.bellalia.promotionsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.promotionsdk.R;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.Option;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {

    private static final String[] SEQ = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O"};

    /**
     * Optional; while it is null, row taps do nothing.
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private List<Option> mData = new ArrayList<>();

    /**
     * Flattens the pictures of every option in list order, e.g. options with 2, 0 and 3 pictures
     * give 5 URLs in a new ArrayList.
     */
    public List<String> getPicUrl(){
        List<String> picUrls = new ArrayList<>();
        for (Option option : mData){
            if (option.getPicUrls() != null && !option.getPicUrls().isEmpty()){
                picUrls.addAll(option.getPicUrls());
            }
        }
        return picUrls;
    }

    /**
     * Counts the pictures of the options before position, giving the index of this option's first
     * picture in getPicUrl's list. E.g. counts 2, 0, 3 make position 2 start at index 2.
     */
    private int getPicStart(int position){
        int start = 0;
        for (int i = 0; i < position; i++){
            List<String> urls = mData.get(i).getPicUrls();
            if (urls != null){
                start += urls.size();
            }
        }
        return start;
    }

    /**
     * Appends one option; a null argument is ignored.
     */
    public void addData(Option data){
        if (data != null){
            mData.add(data);
            notifyDataSetChanged();
        }
    }

    public List<Option> getData(){
        return mData;
    }

    public void setData(List<Option> list){
        mData.clear();
        // Copies the elements into the adapter's own list; null gives an empty list.
        mData.addAll(list == null ? new ArrayList<Option>() : list);
        notifyDataSetChanged();
    }

    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    public Option getItem(int pos){
        return mData.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.survey_item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Option item = getItem(position);
        if (item.getPicUrls() != null && !item.getPicUrls().isEmpty()){
            final Context context = holder.itemView.getContext();
            holder.ivOption.setVisibility(View.VISIBLE);
            // Only the first picture is shown in the row; the viewer receives all of them.
            Glide.with(context).load(item.getPicUrls().get(0)).into(holder.ivOption);

            holder.ivOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MultiImageViewerActivity.class);
                    intent.putExtra("position",getPicStart(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The cast holds because getPicUrl builds an ArrayList.
                    intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) getPicUrl());
                    intent.putExtra("isLandScape",true);
                    context.startActivity(intent);
                }
            });
        }else {
            // Clearing the image, hiding it and removing the click listener stop a recycled row
            // from showing or opening the previous option's picture.
            holder.ivOption.setImageBitmap(null);
            holder.ivOption.setVisibility(View.GONE);
            holder.ivOption.setOnClickListener(null);
        }
        // E.g. seq "2" and name "Yes" show "B.Yes"; a seq outside 1 to 15 shows the name alone.
        holder.tvOption.setText(getSeq(item.getSeq()) + item.getName());
        holder.ivCheck.setImageResource(item.isSelect() ? R.drawable.survey_icon_check : R.drawable.survey_icon_uncheck);
        // Set on every bind, replacing the listener left by the recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivCheck;
        TextView tvOption;
        ImageView ivOption;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOption =  (TextView) itemView.findViewById(R.id.tv_option);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
        }

    }

    /**
     * Maps "1" to "A." up to "15" to "O."; null, non-numeric, zero and larger values give "",
     * leaving the name unprefixed.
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

    /**
     * Receives the position the tapped row had when it was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
