/*
 * Shows each picture picked for an answer or comment as an 80dp square grid cell, and ends the
 * grid with an "add" cell. The image source is chosen per item in a fixed order: the "add" marker
 * first, then an http URL, then a local file path. When an item asks for it, a red "×" mark is
 * placed over the picture. Tapping the mark passes the cell's position to the host screen's
 * delPic, and that screen removes the item from its list.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.activity.AnswerActivity;
import com.bellalia.qa.activity.SendCommentActivity;
import com.bellalia.qa.model.PictureModel;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The pictures picked for an answer or comment: each with a delete mark that removes it from
 * the screen's list, and the "add" cell last.
 */
public class GridImgAdapter extends BaseAdapter<PictureModel> {

    /**
     * Value of localImg that marks the "add" cell instead of a real picture.
     */
    private static final String ADDPIC = "add";
    /**
     * Screen that receives delete taps; only AnswerActivity and SendCommentActivity are acted on.
     */
    private final Object host;

    public GridImgAdapter(Context context, Object host) {
        super(context);
        this.host = host;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Turns 80dp into pixels, so with density 2.0 a cell is 160 px square. A new cell is built
        // on every call, and convertView is not used.
        int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        PictureModel item = getItem(position);
        // The "add" marker is checked first, so an item with localImg "add" shows the add icon
        // even if it also has a net URL.
        if (ADDPIC.equals(item.getLocalImg())) {
            image.setImageResource(R.drawable.icon_topic_add);
        } else if (item.getNetImg() != null && item.getNetImg().startsWith("http")) {
            Glide.with(mContext).load(item.getNetImg()).into(image);
        } else {
            Glide.with(mContext).load(new File(item.getLocalImg())).into(image);
        }
        // Only items with showDel set get the delete mark; all other cells hold just the picture.
        if (item.isShowDel()) {
            TextView del = new TextView(mContext);
            del.setText("×");
            del.setTextColor(Color.WHITE);
            del.setBackgroundColor(Color.parseColor("#FF5A5A"));
            del.setGravity(Gravity.CENTER);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other host type makes the tap do nothing. The position was captured when
                    // the cell was built.
                    if (host instanceof AnswerActivity) {
                        ((AnswerActivity) host).delPic(position);
                    } else if (host instanceof SendCommentActivity) {
                        ((SendCommentActivity) host).delPic(position);
                    }
                }
            });
            // The delete mark is a quarter of the cell, pinned top-right: 160 px gives a 40 px
            // mark.
            int d = size / 4;
            cell.addView(del, new FrameLayout.LayoutParams(d, d, Gravity.TOP | Gravity.RIGHT));
        }
        return cell;
    }
}
