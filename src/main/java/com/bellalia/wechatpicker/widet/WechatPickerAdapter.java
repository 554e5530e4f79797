/*
 * Backs a grid of picked photos or a single video, keeping WechatPickerModel items in dataLists
 * and adding one extra "add" cell after them while fewer than maxItem items exist and the first
 * item is not a video. onBindViewHolder draws either that add cell or an item's thumbnail, delete
 * badge, play icon and upload progress. Clicks go to the item-click listener with the position,
 * whether it is the add cell, and the model, which is null for the add cell. Delete taps go
 * through removeItem, which calls the child-removal listener before the item is removed and the
 * RemoveItem listener after.
 */
package com.bellalia.wechatpicker.widet;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cjt2325.cameralibrary.R;
import com.bellalia.wechatpicker.listeners.OnRecyclerViewItemClick;
import com.bellalia.wechatpicker.model.WechatPickerModel;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class WechatPickerAdapter extends RecyclerView.Adapter<WechatPickerHolder> {


    /**
     * Callback fired after an item has left dataLists; it does not say which item.
     */
    public static interface RemoveItem {
        public void remove();
    }

    /**
     * Callback given the position of an item just before removal, while dataLists still holds that
     * item.
     */
    public static interface OnRemoveChildItemListener {
        public void onRemoveChildItem(int position);
    }


    protected OnRemoveChildItemListener onRemoveChildItemListener;


    public RemoveItem removeItemListener;
    protected Context context;

    /**
     * Compared against 257 in onBindViewHolder: in that mode the add cell is always drawn
     * selected, otherwise only once an item exists.
     */
    protected int photoMode = 259;

    protected OnRecyclerViewItemClick<WechatPickerModel> listener = null;
    /**
     * getDataLists hands out this same list, so callers that change it directly must notify the
     * adapter themselves.
     */
    protected List<WechatPickerModel> dataLists = new ArrayList<>();
    protected int addResId = R.drawable.selector_wechatpicker_add;
    /**
     * The add cell is shown only while dataLists.size() is below this value.
     */
    protected int maxItem = 9;
    protected int delResId = R.drawable.book_time_del;
    protected boolean delMode = true;

    public WechatPickerAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setListener(OnRecyclerViewItemClick<WechatPickerModel> listener) {
        this.listener = listener;
    }
    public void setRemoveListener(RemoveItem removeItemListener) {
       this.removeItemListener = removeItemListener;
    }

    public List<WechatPickerModel> getDataLists() {
        return dataLists;
    }

    /**
     * Room left, e.g. maxItem 9 with 4 items gives 5; it is zero or negative once the list has
     * reached or passed maxItem.
     */
    public int getMaxAddItem() {
        return maxItem - dataLists.size();
    }

    public void setMaxItem(int maxItem) {
        this.maxItem = maxItem;
    }

    public boolean isDelMode() {
        return delMode;
    }

    public void setDelMode(boolean delMode) {
        this.delMode = delMode;
    }

    /**
     * Replaces the content; a null list leaves the grid empty but still refreshes it.
     */
    public void setData(List<WechatPickerModel> items) {
        dataLists.clear();
        addData(items);
    }

    /**
     * Appends without checking maxItem; once the size reaches maxItem the add cell simply stops
     * showing.
     */
    public void addData(List<WechatPickerModel> items) {
        if (items != null) {
            dataLists.addAll(items);
        }
        WechatPickerAdapter.this.notifyDataSetChanged();
    }

    /**
     * Sets the max item count, the add and delete icons and the delete mode, then redraws every cell.
     */
    public void init(int maxitem, int addResId, int delResId, boolean delMode) {
        this.maxItem = maxitem;
        this.addResId = addResId;
        this.delMode = delMode;
        this.delResId = delResId;
        WechatPickerAdapter.this.notifyDataSetChanged();
    }

    public void setPhotoMode(int photoMode) {
        this.photoMode = photoMode;
    }

    @Override
    public WechatPickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 5dp converted to pixels, used as padding on every side of each cell.
        final int px = (int) (5 * parent.getResources().getDisplayMetrics().density);

        // The layout is inflated into a RelativeLayout whose onMeasure forces a square: the
        // measured width becomes an exact spec for both width and height, so each cell is as tall
        // as its grid column is wide.
        View itemView = View.inflate(parent.getContext(), R.layout.item_photo_add, new RelativeLayout(parent.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

                int childWidthSize = getMeasuredWidth();
                //高度和宽度一样
                int spec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

                // Padding is set before super.onMeasure so the children are measured inside the
                // 5dp inset.
                setPadding(px, px, px, px);
                super.onMeasure(spec, spec);
            }
        });

        WechatPickerHolder holder = new WechatPickerHolder(itemView);

        return holder;
    }


    /**
     * Items whose uploadId is null or empty count as not yet uploaded; their order in dataLists is
     * kept.
     */
    public List<WechatPickerModel> getUnUploadList() {
        List<WechatPickerModel> unUploadList = new ArrayList<>();

        if (dataLists != null) {
            for (WechatPickerModel p : dataLists) {
                if (TextUtils.isEmpty(p.uploadId)) {
                    unUploadList.add(p);
                }
            }
        }

        return unUploadList;
    }



    @Override
    public void onBindViewHolder(WechatPickerHolder holder, final int position) {
        final WechatPickerModel m;

        // For example, with 3 items and maxItem 9, position 3 is the add cell and positions 0 to 2
        // are items.
        final boolean addButton = isAddButton(position);

        if (addButton) {
            holder.del.setVisibility(View.GONE);
            holder.progr.setVisibility(View.GONE);
            holder.photo.setImageResource(addResId);

            if (photoMode == 257) {
                holder.photo.setSelected(true);
            } else {
                holder.photo.setSelected(hasItem());
            }
            holder.play.setVisibility(View.GONE);

            m = null;
        } else {
            m = dataLists.get(position);
            holder.del.setVisibility(delMode ? View.VISIBLE : View.GONE);

            // Any fileType other than the image tag is drawn as a video, showing its first frame
            // and a play icon that is hidden while it uploads.
            if (TextUtils.equals(m.fileType, "file_type_image")) {
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, m.localPath, holder.photo, 0, 0);
                holder.play.setVisibility(View.GONE);
            } else {
                holder.play.setVisibility(m.uploading ? View.GONE : View.VISIBLE);

                try {
                    // If the video info or its first frame cannot be loaded, the exception is
                    // dropped and the cell's image is cleared.
                    ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, m.getVideoInfo().localFirstFrame, holder.photo, 0, 0);
                } catch (Exception e) {
                    holder.photo.setImageDrawable(null);
                }
            }


            // The float progress is truncated to an int for the ring.
            holder.progr.setProgress((int) m.uploadProgress);

            holder.progr.setVisibility(m.uploading ? View.VISIBLE : View.GONE);
        }


        // Both listeners capture the position at bind time; after a removal removeItem rebinds the
        // later cells so their captured positions follow the shift.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, addButton, m);
                }
            }
        });


        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });

    }

    /**
     * True only for the slot just past the last item, and only while showAddButton holds.
     */
    public boolean isAddButton(int position) {
        return showAddButton() && position == dataLists.size();
    }


    public boolean showAddButton() {
        return dataLists.size() < maxItem&& !isVideo();

    }

    /**
     * Only the first item is checked; setVideoData puts the video there and clears everything
     * else.
     */
    public boolean isVideo() {
        return dataLists.size()>0&&TextUtils.equals(dataLists.get(0).fileType, "file_type_video");
    }



    @Override
    public int getItemCount() {
        // One extra cell for the add button, e.g. 3 items with maxItem 9 gives 4 cells, and 9
        // items gives 9.
        return showAddButton() ? dataLists.size() + 1 : dataLists.size();
    }


    public boolean hasItem() {
        return dataLists.size() > 0;
    }

    public boolean showImageOrVideo() {
        return dataLists.size() > 0;
    }

    /**
     * Each path becomes a new model; null input changes nothing and triggers no refresh, and
     * maxItem is not checked.
     */
    public void addImageDatas(List<String> images) {
        if (images != null) {
            for (String i : images) {
                dataLists.add(new WechatPickerModel(i));
            }

            WechatPickerAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Discards all current items so the video is the only entry.
     */
    public void setVideoData(String localPath) {
        WechatPickerModel model = new WechatPickerModel(localPath);
        model.fileType = "file_type_video";

        dataLists.clear();
        dataLists.add(model);

        WechatPickerAdapter.this.notifyDataSetChanged();
    }


    /**
     * Order matters: the child listener still sees the item at position, then it is removed, then
     * RemoveItem fires, then the grid is notified. An empty list gets a full refresh. Otherwise
     * the cells after the removed one are rebound: removing position 1 of 4 leaves 3 items and
     * rebinds 2 cells from position 1. Removing the last item rebinds nothing further.
     */
    public void removeItem(int position) {
        if (onRemoveChildItemListener != null) {
            onRemoveChildItemListener.onRemoveChildItem(position);
        }
        dataLists.remove(position);
        if (removeItemListener != null) {
            removeItemListener.remove();
        }
        if (dataLists.size() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            if (position != dataLists.size()) {
                notifyItemRangeChanged(position, dataLists.size() - position);
            }
        }

    }

    /**
     * Collects ImageItems for the preview screen, skipping videos, in dataLists order.
     */
    public ArrayList<ImageItem> getImages() {
        ArrayList<ImageItem> images = new ArrayList<>();

        for (WechatPickerModel m : dataLists) {
            if (!m.isVideo()) {
                images.add(m.getImageInfo());
            }
        }

        return images;
    }

    public void setOnRemoveChildItemListener(OnRemoveChildItemListener listener) {
        this.onRemoveChildItemListener = listener;
    }

}
