/*
 * Binds a list of tag strings to checkbox-styled rows, colouring each tag as selected or not and
 * showing a delete icon on at most one row. The caller picks that row with setDeletePos and the
 * highlighted tags with setSelectList; neither setter refreshes the view, so notifyDataSetChanged
 * must follow. Tapping the delete icon removes the tag from the list given to the constructor,
 * which is stored without copying, so the caller's list shrinks too. It then hides the icon again,
 * redraws, and reports the removed tag to the listener.
 */
package com.bellalia.wxt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bellalia.dgroupdoctorcompany.R;

import java.util.ArrayList;

public class WXTTagsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mAdapterList;
    /**
     * -1 matches no adapter position, so no row shows the delete icon until setDeletePos is
     * called.
     */
    private int mDeletePos = -1;
    /**
     * When null, every tag is drawn in the selected style, not the unselected one.
     */
    private ArrayList<String> mSelectList;
    private OnItemDeleteListener mOnItemDeleteListener;

    public WXTTagsAdapter(Context mContext, ArrayList<String> mAdapterList) {
        this.mContext = mContext;
        this.mAdapterList = mAdapterList;
    }

    @Override
    public int getCount() {
        return mAdapterList != null ? mAdapterList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mAdapterList != null ? mAdapterList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_tagview, null);
            holder = new ViewHolder();
            holder.tagBtn = (CheckBox)convertView.findViewById(com.bellalia.qa.R.id.tag_btn);
            holder.img_delete = (ImageView) convertView.findViewById(com.bellalia.mutuallibrary.R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // getCount returns 0 for a null list, so this lookup only runs while the list exists.
        final String name = mAdapterList.get(position);
        holder.tagBtn.setText(name);
        // Matching is by string equality: with a selection list of ["a"], tag "a" is blue-framed
        // and tag "b" is gray; with no selection list both are blue.
        if (mSelectList == null || mSelectList.contains(name)) {
            holder.tagBtn.setTextColor(mContext.getResources().getColor(com.bellalia.imsdk.R.color.white));
            holder.tagBtn.setBackgroundResource(R.drawable.dg_corner_blueframe_btn);
        } else {
            holder.tagBtn.setTextColor(mContext.getResources().getColor(com.bellalia.imsdk.R.color.black_333333));
            holder.tagBtn.setBackgroundResource(com.bellalia.qa.R.drawable.corner_grayframe_btn);
        }

        // The listener is set again on every bind so that a recycled row deletes the tag it now
        // shows. remove(name) drops the first equal string, so with duplicate tags it may remove
        // an earlier row rather than this one.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterList.remove(name);
                mDeletePos = -1;
                notifyDataSetChanged();
                if(mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDeleteClick(name);
                }
            }
        });
        // Both branches are needed because a recycled row keeps whatever visibility its previous
        // position had.
        if(mDeletePos == position) {
            holder.img_delete.setVisibility(View.VISIBLE);
        } else {
            holder.img_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only stores the position; the icon appears after the next redraw.
     */
    public void setDeletePos(int pos) {
        mDeletePos = pos;
    }

    public int getDeletePos() {
        return mDeletePos;
    }

    public void setSelectList(ArrayList<String> selectList) {
        this.mSelectList = selectList;
    }

    class ViewHolder {
        CheckBox tagBtn;
        ImageView img_delete;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    public interface OnItemDeleteListener {
        void onItemDeleteClick(String value);
    }
}
