/*
 * Shows a grid of local images or videos and keeps the user's picks. The activity hands in a list
 * through setImageFiles. Each cell is bound to its file and tagged with its position. A click on a
 * cell toggles that file in selectImageFiles according to the select type, then reports the whole
 * selection to the registered listener. Picks live in their own list, so they outlast a change of
 * folder; only lastSelectPosition is reset when a new list arrives.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.LocalImageHolder>
        implements View.OnClickListener {

    public interface OnSelectChangeListener {
        void onSelectChange(List<ImageFile> selectImage);
    }

    /**
     * Files currently shown. setImageFiles replaces the whole list, and the position tags set on
     * cells index into it.
     */
    private List<ImageFile> imageFiles = new ArrayList<>();

    /**
     * Picked files in the order they were picked. Membership is checked with List.contains, so it
     * rests on ImageFile.equals. getSelectImageFiles hands this same list out, not a copy.
     */
    private ArrayList<ImageFile> selectImageFiles = new ArrayList<>();

    private OnSelectChangeListener listener;

    /**
     * Position of the single-mode pick in the current list, or -1 when there is none; it is used
     * only to refresh that one cell.
     */
    private int lastSelectPosition = -1;

    private PhotoSelectActivity.SelectType selectType;

    public LocalImageAdapter(PhotoSelectActivity.SelectType type) {
        this.selectType = type;
    }

    public void setListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    class LocalImageHolder extends RecyclerView.ViewHolder {
        public LocalImageHolder(View itemView) {
            super(itemView);
        }

        public void bindImage(ImageFile imageFile) {
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_source);
            // The selected state on the cell root lets the layout draw the picked look. It is set
            // in both branches because holders are recycled and may still carry an earlier state.
            if (selectImageFiles.contains(imageFile)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            Glide.with(iv.getContext()).load(Uri.fromFile(new File(imageFile.getDataUri()))).into(iv);
        }
    }

    @Override
    public LocalImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_image_select, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Cells are a quarter of the screen width. The activity's decoration adds 1 px on every
        // side of each cell, which is 8 px across a row of four, so a 1080 px screen gives (1080 -
        // 8) / 4 = 268 px.
        lp.height = (width - 8) / 4;
        view.setLayoutParams(lp);
        return new LocalImageHolder(view);
    }

    @Override
    public void onBindViewHolder(LocalImageHolder holder, int position) {
        holder.bindImage(imageFiles.get(position));
        // The tag carries the position to onClick, which is the one click handler shared by every
        // cell.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return imageFiles == null ? 0 : imageFiles.size();
    }

    public void setImageFiles(List<ImageFile> imageFiles) {
        this.imageFiles = imageFiles;
        // The old position would point into the previous list, so it is dropped.
        lastSelectPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (int) tag;
            ImageFile imageFile = imageFiles.get(position);
            // A click on an already picked file unpicks it in every mode.
            boolean isSelect = selectImageFiles.contains(imageFile);
            if (isSelect) {
                selectImageFiles.remove(imageFile);
                notifyDataSetChanged();
            } else {
                if (selectType == PhotoSelectActivity.SelectType.MULTI ||
                        selectType == PhotoSelectActivity.SelectType.MULTI_NOT_UPLOAD) {
                    // Multi modes cap the selection at nine. checkSelectCount allows a pick while
                    // fewer than nine are held: with 8 held the ninth pick passes, and with 9 held
                    // the tenth is refused with a toast.
                    boolean isCanSelect = checkSelectCount();
                    if (isCanSelect) {
                        notifyDataSetChanged();
                        selectImageFiles.add(imageFile);
                    } else {
                        ToastUtil.showToast(v.getContext(), "已选择9张图片，请先去掉一张");
                    }
                } else {
                    // In single mode the earlier pick is dropped, so at most one item is ever
                    // selected, also when it was made in a folder loaded before.
                    selectImageFiles.clear();
                    // The previous cell is redrawn so its picked look is cleared.
                    if (lastSelectPosition != -1) {
                        notifyItemChanged(lastSelectPosition);
                    }
                    notifyDataSetChanged();
                    selectImageFiles.add(imageFile);
                    lastSelectPosition = position;
                }
            }

            // The listener gets the selection list after every click, even when a pick was
            // refused.
            if (listener != null) {
                List<ImageFile> selectImages = getSelectImageFiles();
                listener.onSelectChange(selectImages);
            }
        }
    }

    @NonNull
    public ArrayList<ImageFile> getSelectImageFiles() {
        return selectImageFiles;
    }

    private boolean checkSelectCount() {
        int selectCount = selectImageFiles == null ? 0 : selectImageFiles.size();
        return selectCount < 9;
    }

}
