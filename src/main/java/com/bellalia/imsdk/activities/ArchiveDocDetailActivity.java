package com.bellalia.imsdk.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.ArchiveUtils;

/** The detail screen of a file that is not a video: its icon, name and size above the download button. */
public class ArchiveDocDetailActivity extends ArchiveItemDetailActivity {

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.im_archive_content_doc_detail;
    }

    @Override
    protected void onContentViewLoaded(View content) {
        ((ImageView) content.findViewById(R.id.iv_file_icon)).setImageResource(ArchiveUtils.getFileIcon(mItem.suffix));
        ((TextView) content.findViewById(R.id.tv_file_name)).setText(mItem.name + "\n" + mItem.getSizeStr());
    }
}
