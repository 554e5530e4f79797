/*
 * Renders each material attachment as a list row with an icon, a name and an optional description.
 * getView takes a recycled row's ViewHolder from the view tag, or builds one when the row is new.
 * It then picks the icon from the attachment's type, link and file suffix, and hides the
 * description when it is empty. The holder field is overwritten on every call, so it only points
 * at the row bound last.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.archive.ArchiveUtils;
import com.bellalia.qa.model.MaterialDetailResult;

public class MaterialFileListAdapter extends BaseAdapter<MaterialDetailResult.Data.Attachment> {
    ViewHolder holder = null;
    private Context context;

    public MaterialFileListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params on the item layout's root are
            // not applied.
            convertView = mInflater.inflate(R.layout.icl_item_material_file_list, null);
            holder.archive_logo = (ImageView) convertView.findViewById(R.id.archive_logo);
            holder.archive_name = (TextView) convertView.findViewById(R.id.archive_name);
            holder.archive_desc = (TextView) convertView.findViewById(R.id.archive_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The attachment is stored on the holder, which is also the row's tag, so the item shown
        // in a row can be reached from the row view itself.
        MaterialDetailResult.Data.Attachment attachment = dataSet.get(position);
        holder.attachment = attachment;
        // Type 0 with no link counts as a file, and its icon comes from ArchiveUtils by file
        // suffix; a missing file or suffix falls back to the unknown-file icon. A non-empty link
        // takes priority over the type and shows the link icon. Every other case shows the unknown
        // icon.
        if ((attachment.getType() == 0) && TextUtils.isEmpty(attachment.getLink())) {
            //文件
            if (attachment.getFile() != null && !TextUtils.isEmpty(attachment.getFile().getSuffix())) {
                holder.archive_logo.setBackgroundResource(ArchiveUtils.getFileIcon(attachment.getFile().getSuffix()));
            } else {
                holder.archive_logo.setBackgroundResource(R.drawable.file_unknow);
            }
        } else if (!TextUtils.isEmpty(attachment.getLink())) {
            //链接
            holder.archive_logo.setBackgroundResource(R.drawable.qa_link);
        } else {
            holder.archive_logo.setBackgroundResource(R.drawable.file_unknow);
        }

        holder.archive_name.setText(attachment.getName());
        //描述
        holder.archive_desc.setVisibility(View.VISIBLE);
        holder.archive_desc.setText(attachment.getExplain());
        if (TextUtils.isEmpty(attachment.getExplain())) {
            holder.archive_desc.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView archive_logo;
        TextView archive_name;
        TextView archive_desc;

        public MaterialDetailResult.Data.Attachment attachment;
    }
}
