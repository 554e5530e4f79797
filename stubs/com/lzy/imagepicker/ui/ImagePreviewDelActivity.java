/*
 * Stand-in for the ImagePicker library fork (com.lzy.imagepicker), which is not served: shows the
 * picked images one at a time, lets the user delete the one shown, and returns the list that is
 * left as RESULT_CODE_BACK with EXTRA_IMAGE_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> mItems;
    private int mPosition;
    private ImageView mImage;
    private TextView mTitle;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (mItems == null) mItems = new ArrayList<>();
        mPosition = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        mTitle = new TextView(this);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button del = new Button(this);
        del.setText("删除");
        bar.addView(del);
        Button next = new Button(this);
        next.setText("下一张");
        bar.addView(next);
        Button back = new Button(this);
        back.setText("完成");
        bar.addView(back);
        root.addView(bar);
        mImage = new ImageView(this);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The item is deleted at once, whereas the library asks for confirmation in a dialog
        // first.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItems.isEmpty()) return;
                mItems.remove(Math.min(mPosition, mItems.size() - 1));
                if (mItems.isEmpty()) finishWithItems();
                else show(Math.min(mPosition, mItems.size() - 1));
            }
        });
        // Steps to the next image and wraps from the last to the first, so 3/3 goes to 1/3. The
        // library pages by swiping instead.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mItems.isEmpty()) show((mPosition + 1) % mItems.size());
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithItems();
            }
        });
        if (!mItems.isEmpty()) show(Math.max(0, Math.min(mPosition, mItems.size() - 1)));
    }

    private void show(int position) {
        mPosition = position;
        mTitle.setText((position + 1) + "/" + mItems.size());
        ImagePicker.getInstance().getImageLoader().displayImage(this, mItems.get(position).path, mImage, 0, 0);
    }

    private void finishWithItems() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mItems));
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithItems();
    }
}
