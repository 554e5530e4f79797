/*
 * Binds each picture entry to a grid cell. The add entry shows the add drawable, an http URL is
 * loaded from the network and anything else is loaded as a local file. The delete mark is shown
 * only when the entry asks for it, and a click on it calls delPic(int) on the activity by
 * reflection.
 */
package com.bellalia.mutuallibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.PictureModel;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The pictures picked for a comment or an answer: each shows its image and, when showDel is set, a
 * delete mark that hands the position to the screen's public delPic(int) (SendCommentActivity,
 * AnswerActivity); the "add" entry shows the add picture.
 */
public class GridImgAdapter extends BaseAdapter<PictureModel> {

    /**
     * Marks the add entry: it is stored in localImg instead of a path.
     */
    private static final String ADDPIC = "add";
    private final Activity activity;

    public GridImgAdapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mutual_item_grid_img, parent, false);
        }
        ImageView iv_pic = getViewById(convertView, R.id.iv_pic);
        ImageView iv_del = getViewById(convertView, R.id.iv_del);
        PictureModel model = getItem(position);
        // The add marker is checked first, then a netImg starting with "http"; everything else is
        // treated as a local file path in localImg.
        if (ADDPIC.equals(model.getLocalImg())) {
            iv_pic.setImageResource(R.drawable.mutual_add_pic);
        } else if (model.getNetImg() != null && model.getNetImg().startsWith("http")) {
            Glide.with(mContext).load(model.getNetImg()).into(iv_pic);
        } else {
            Glide.with(mContext).load(new File(model.getLocalImg())).into(iv_pic);
        }
        iv_del.setVisibility(model.isShowDel() ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because cells are recycled, so it always holds
        // this row's position.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getMethod finds only public methods, so the activity must declare a public
                    // delPic(int). Without one, or when the call fails, the click throws an
                    // IllegalStateException.
                    activity.getClass().getMethod("delPic", int.class).invoke(activity, position);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return convertView;
    }
}
