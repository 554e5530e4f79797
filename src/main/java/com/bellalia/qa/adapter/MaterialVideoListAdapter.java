/*
 * Shows a material's videos as thumbnail rows. getView reuses a tagged ViewHolder or builds one,
 * and loads the image at each video's getPlay_first through Universal Image Loader. A tap on the
 * thumbnail is forwarded to videoPlay, which subclasses implement to start playback.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.MaterialDetailResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class MaterialVideoListAdapter extends BaseAdapter<MaterialDetailResult.Data.Video> {
    ViewHolder holder = null;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MaterialVideoListAdapter(Context context) {
        super(context);
        this.context = context;
        // Thumbnail options: RGB_565 bitmaps with memory and disk caching. The view is cleared
        // before each load, so a recycled row does not show an old thumbnail. The default video
        // image shows while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
                cacheInMemory(true).
                cacheOnDisc(true).
                resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.qa_video_default_img)
                .showImageOnFail(R.drawable.qa_video_default_img)
                .showImageOnLoading(R.drawable.qa_video_default_img)
                .build();
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.icl_item_material_video_list, null);
            holder.video_iv = (ImageView) convertView.findViewById(R.id.video_iv);
            holder.video_start_iv = (ImageView) convertView.findViewById(R.id.video_start_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MaterialDetailResult.Data.Video video = dataSet.get(position);
        // A null entry skips the image load. The click handler below is still bound, and it passes
        // that null to videoPlay.
        if (video != null) {
            imageLoader.displayImage(video.getPlay_first(), holder.video_iv, options);
        }
        // The listener is rebound on every bind and captures the final local, so a recycled row
        // plays the video at its current position.
        holder.video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放视频
                videoPlay(video);
            }
        });


        return convertView;
    }

    /**
     * Receives the video tied to the tapped thumbnail; this can be null when the list entry was
     * null.
     */
    public abstract void videoPlay(MaterialDetailResult.Data.Video video);

    class ViewHolder {
        ImageView video_iv;
        ImageView video_start_iv;
    }
}
