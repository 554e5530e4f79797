/*
 * Binds a list of course items to fixed-size 16:9 grid cells, each showing the image, a 1-based
 * index and a delete icon that is visible only in edit mode. The adapter keeps the list object it
 * is given, so drag reorders and tap deletions change the caller's list directly, and each sets
 * hasChange for the activity to read. One click listener serves both item cells and delete icons
 * and tells them apart by which view tag is present.
 */
package com.bellalia.microschool.ui.courseware;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.utils.DragToSortTouchCallBack;

import java.util.ArrayList;
import java.util.List;

public class CourseWareAdapter extends RecyclerView.Adapter<CourseWareAdapter.CourseWareHolder> implements DragToSortTouchCallBack.OnItemDragListener,View.OnClickListener{

    private List<CourseWare> courseWares = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * True after any drag or deletion; only setHasChange clears it.
     */
    private boolean hasChange = false;
    private boolean inEdit = false;
    private float itemWidth;

    public CourseWareAdapter(float itemWidth){
       this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CourseWareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_course_ware, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The height is 9/16 of the width; for example, a 458px width gives round(257.625) =
        // 258px.
        layoutParams.width = (int) itemWidth;
        layoutParams.height = Math.round(itemWidth * 9 / 16f);
        itemView.setLayoutParams(layoutParams);
        return new CourseWareHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CourseWareHolder holder, int position) {

        CourseWare courseWare = courseWares.get(position);
        holder.bindData(position,courseWare);
        // The item is stored under the layout id as tag key, so onClick can tell a cell click from
        // a delete click.
        holder.itemView.setTag(R.layout.adapter_course_ware,courseWare);
        holder.itemView.setOnClickListener(this);

        View ivDelete = holder.itemView.findViewById(R.id.iv_delete);
        // The delete icon stores its bound position, which is correct only until the list shifts;
        // this is why a deletion and a finished drag rebind every row.
        ivDelete.setTag(R.id.iv_delete,position);
        ivDelete.setOnClickListener(this);
    }

    public void setCourseWares(List<CourseWare> courseWares){
        this.courseWares = courseWares;
        notifyDataSetChanged();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    /**
     * Rebinds every row only when the mode actually changes, so each holder updates its delete
     * icon's visibility.
     */
    public void setInEdit(boolean inEdit) {
        if(inEdit != this.inEdit){
            this.inEdit = inEdit;
            notifyItemRangeChanged(0,getItemCount());
        }
    }

    public List<CourseWare> getCourseWares() {
        return courseWares;
    }

    public boolean isHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    @Override
    public int getItemCount() {
        return courseWares == null ? 0 : courseWares.size();
    }

    /**
     * Moves the item from fromPosition to toPosition in the shared list; notifyItemMoved does not
     * rebind, so index labels and delete tags stay stale until onItemRelease.
     */
    @Override
    public void onItemDrag(int fromPosition, int toPosition) {
        hasChange = true;
        CourseWare fromWare = courseWares.get(fromPosition);
        courseWares.remove(fromPosition);
        courseWares.add(toPosition,fromWare);
        notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public void onItemRelease() {
        // Rebinds all rows after a drag ends, so index labels and delete position tags match the
        // new order.
        notifyItemRangeChanged(0,courseWares.size());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.layout.adapter_course_ware);
        if(tag instanceof CourseWare){
            CourseWare courseWare = (CourseWare) tag;
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(courseWare);
            }
        }

        // Only delete icons carry this tag; item cells never do.
        Object deleteTag = v.getTag(R.id.iv_delete);
        if(deleteTag instanceof Integer){
            int position = (Integer) deleteTag;
            courseWares.remove(position);
            notifyItemRemoved(position);
            // A full rebind after the removal renumbers the index labels and refreshes the
            // position tags on the remaining icons.
            notifyDataSetChanged();
            hasChange = true;
        }

    }

    public interface OnItemClickListener{
        void onItemClick(CourseWare courseWare);
    }

    class CourseWareHolder extends RecyclerView.ViewHolder{
        private final ImageView ivCourseWare;
        private final String TAG = CourseWareHolder.class.getSimpleName();
        private final TextView tvIndex;
        private final ImageView ivDelete;

        public CourseWareHolder(View itemView) {
            super(itemView);
            ivCourseWare = (ImageView) itemView.findViewById(R.id.iv_course_ware);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * Loads the image with Glide. An image that is exactly 16:9 fills the cell with FIT_XY,
         * and any other shape is fitted inside it with FIT_CENTER. The check uses integer
         * cross-multiplication: 1920x1080 gives 1080*16 = 17280 = 1920*9 and is stretched, while
         * 1000x600 gives 9600 against 9000 and is centred.
         */
        public void bindData(int position, CourseWare item){
            Glide.with(itemView.getContext())
                    .load(item.getUrl())
                    .into(new ImageViewTarget<GlideDrawable>(ivCourseWare) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            int intrinsicHeight = resource.getIntrinsicHeight();
                            int intrinsicWidth = resource.getIntrinsicWidth();
                            if(intrinsicHeight * 16 == intrinsicWidth * 9){
                                getView().setScaleType(ImageView.ScaleType.FIT_XY);
                            }else{
                                getView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            getView().setImageDrawable(resource);
                        }
                    });
            tvIndex.setText(String.valueOf(position + 1));
            ivDelete.setVisibility(inEdit ? View.VISIBLE : View.INVISIBLE);
        }

    }
}
