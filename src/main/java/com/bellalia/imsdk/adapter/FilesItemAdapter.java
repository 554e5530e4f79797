/*
 * RecyclerView adapter for archive file rows. Each row shows a thumbnail or file-type icon, the
 * name, the size and a checkbox that is hidden in search mode. Data builds up through addData, and
 * removeItem deletes a row and notifies the view. Clicks on the image and on the content area go
 * to two separate listeners, each given the bound position.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.StringUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FilesItemAdapter extends RecyclerView.Adapter<FilesItemAdapter.MyViewHolder> {
    private OnItemSelectedListener itemClickListener;
    private OnJumpNextActivityListener jumpNextActivityListener;

    private List<ArchiveItem> list;
    private Context context;
    /**
     * Set only by the second constructor; when true, the checkbox is hidden.
     */
    private boolean isSearch;

    public FilesItemAdapter(Context context) {
        this.context = context;
    }

    public FilesItemAdapter(Context context, boolean isSearch) {
        this.context = context;
        this.isSearch = isSearch;
    }

    public List<ArchiveItem> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // The list stays null until addData is first called, so the count is 0 before that.
        return list == null ? 0 : list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.im_files_item, parent, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ArchiveItem item = list.get(position);
        if (item != null) {
            String mimeType = StringUtils.getMimeType(item.suffix);
            // Image mime types load a server-resized thumbnail by appending a query to the url;
            // other suffixes get an icon from ArchiveUtils.
            if (mimeType != null && mimeType.startsWith("image")) {
                ImageLoader.getInstance().displayImage(item.url + "?imageView2/3/h/100/w/100",
                        holder.fileImg,
                        ImUtils.getNormalImageOptions());
            } else {
                holder.fileImg.setImageResource(ArchiveUtils.getCommonFileIcon(item.suffix));
            }
            // Empty names and sizes are set to "" explicitly, because recycled views would
            // otherwise keep the text of an earlier row.
            if (!TextUtils.isEmpty(item.name)) {
                holder.fileNameTxt.setText(item.name);
            } else {
                holder.fileNameTxt.setText("");
            }
            if (!TextUtils.isEmpty(item.getSizeStr())) {
                holder.fileSizeTxt.setText(item.getSizeStr());
            } else {
                holder.fileSizeTxt.setText("");
            }
            if (isSearch) { //判断是否是搜索模式
                holder.itemCh.setVisibility(View.GONE);
            } else {
                holder.itemCh.setVisibility(View.VISIBLE);
                // The checked state comes from item.isCheck; nothing here writes it back when the
                // box is toggled.
                holder.itemCh.setChecked(item.isCheck);
            }
            // The listeners capture the position at bind time. After removeItem,
            // notifyItemRangeChanged rebinds the later rows so their positions are refreshed.
            holder.fileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jumpNextActivityListener != null) {
                        jumpNextActivityListener.onItemSelected(position);
                    }
                }
            });
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(position);
                    }
                }
            });
        }
    }

    /**
     * Appends items, but a null or empty argument replaces the data with an empty list, so
     * addData(empty) leaves zero items. No notify is sent, so the caller must refresh the view.
     */
    public void addData(List<ArchiveItem> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Removes the row and notifies both the removal and the range after it, so shifted rows rebind
     * with new positions. An out-of-range position throws from List.remove.
     */
    public void removeItem(int position) {
        if (list != null && list.size() != 0) {
            list.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, list.size());
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnJumpNextActivityListener(OnJumpNextActivityListener listener) {
        this.jumpNextActivityListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected CheckBox itemCh;
        protected ImageView fileImg;
        protected TextView fileNameTxt;
        protected TextView fileSizeTxt;
        protected LinearLayout contentLayout;

        public MyViewHolder(View view) {
            super(view);
            itemCh = (CheckBox) (view.findViewById(R.id.item_ch));
            fileImg = (ImageView) view.findViewById(R.id.file_img);
            fileNameTxt = (TextView) view.findViewById(R.id.file_name_txt);
            fileSizeTxt = (TextView) view.findViewById(R.id.file_size_txt);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        }
    }

    /**
     * Fired when a row's content area is clicked.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Separate from OnItemSelectedListener so that image clicks can be handled on their own, even
     * though the method has the same signature.
     */
    public interface OnJumpNextActivityListener {
        void onItemSelected(int position);
    }
}
