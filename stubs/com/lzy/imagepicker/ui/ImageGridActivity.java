/*
 * Stand-in for the ImagePicker library fork (com.lzy.imagepicker), which is not served: lists the
 * device's images (and videos) from MediaStore; the user ticks up to the select limit and confirms.
 * Images come back as RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS, a video as RESULT_CODE_VIDEO with
 * EXTRA_RESULT_VIDEO.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private final List<ImageItem> mItems = new ArrayList<>();
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(ImagePicker.EXTRAS_MODE, ImagePicker.MODE_IMAGE);
        ImagePicker picker = ImagePicker.getInstance();
        boolean images = mode != ImagePicker.MODE_VIDEO && picker.isImageSelect();
        boolean videos = mode != ImagePicker.MODE_IMAGE;
        if (images) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (videos) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        root.addView(done);
        TextView empty = new TextView(this);
        empty.setText("没有可选的图片或视频");
        root.addView(empty);
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (ImageItem i : mItems) names.add(i.name);
        // Rows are a plain list of display names with check boxes, whereas the library shows a
        // grid of thumbnails drawn by its image loader.
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setEmptyView(empty);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.getCheckedItemCount() > ImagePicker.getInstance().getSelectLimit()) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(ImageGridActivity.this, "最多选择" + ImagePicker.getInstance().getSelectLimit() + "项", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithChoice();
            }
        });
    }

    private void query(Uri uri) {
        String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        // MediaStore is queried synchronously on the main thread, where the library loads through
        // a LoaderManager in the background. A failed query is swallowed and just leaves fewer
        // rows.
        try (Cursor c = getContentResolver().query(uri, cols, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.name = c.getString(1);
                item.mimeType = c.getString(2);
                item.size = c.getLong(3);
                mItems.add(item);
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void finishWithChoice() {
        ArrayList<ImageItem> chosen = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mList.isItemChecked(i)) chosen.add(mItems.get(i));
        }
        for (ImageItem item : chosen) {
            if (item.mimeType != null && item.mimeType.startsWith("video")) {
                setResult(ImagePicker.RESULT_CODE_VIDEO, new Intent().putExtra(ImagePicker.EXTRA_RESULT_VIDEO, item.path));
                finish();
                return;
            }
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen));
        finish();
    }
}
