/*
 * Loads images from a URL into ImageView widgets through Glide or Ion, each helper setting its own
 * placeholder, transform or completion callback. No state is kept between calls. loadIcon is the
 * only instance method, so callers need an instance to use it. It works in two passes: it first
 * fetches the full bitmap to read its height, then loads the same URL again into the view, either
 * cropped into a capped box or with a plain placeholder.
 */
package com.bellalia.qa.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bellalia.qa.R;
import com.bellalia.qa.utils.ImageLoadOver;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class GlideUtils {


    /**
     * The same drawable fills the view while loading and after a failure, so the view is never
     * left blank.
     */
    public static void loadNoholder(Context mContext, String url, ImageView mImgPic, int id) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.no_load1)
                .error(R.drawable.no_load1)
                .into(mImgPic);
    }

    /**
     * CircleTransform reshapes the decoded bitmap before it is shown, and the default head
     * drawable covers both the loading and the failed state.
     */
    public static void loadCircle(Context mContext, String url, ImageView mImgPic) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .bitmapTransform(new CircleTransform(mContext))
                .into(mImgPic);
    }

    /**
     * Completion is reported through loadOver: loadOver() when a result arrives, loadErr() when
     * the result is null. A non-zero id selects a deep-zoom load straight into the view. Zero
     * loads the view and fetches the bitmap in a separate request whose result drives the
     * callback.
     */
    public static void loadListener(Context mContext, String url, final ImageView mImgPic, int id, final ImageLoadOver loadOver) {
        if (id != 0) {
            Ion.with(mImgPic).deepZoom().load(url).setCallback(new FutureCallback() {
                @Override
                public void onCompleted(Exception e, Object result) {
                    if (result != null) {
                        loadOver.loadOver();
                    } else {
                        loadOver.loadErr();
                    }
                }
            });
        } else {
            Ion.with(mImgPic).load(url);
            // This second request only decides which callback fires; the view itself is filled by
            // the line above.
            Ion.with(mContext)
                    .load(url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            if (result != null) {
                                loadOver.loadOver();
                            } else {
                                loadOver.loadErr();
                            }
                        }
                    });
        }
    }

    public void loadIcon(final Context context, final String url, final int resourceId, final ImageView imageview) {
        // SIZE_ORIGINAL asks for the bitmap at its source size, so the height checked below is the
        // image's real height, not one scaled to the view.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(resourceId)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        // Example: a 1080x6000 image is taller than 4096, so the view is set to
                        // full width and 4096 px tall and the image is reloaded center-cropped
                        // into that box; a 1080x2000 image takes the else branch.
                        if (resource.getHeight() > 4096) {
                            int imageHeight = 4096;
                            ViewGroup.LayoutParams para = imageview.getLayoutParams();
                            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            para.height = imageHeight;
                            imageview.setLayoutParams(para);
                            Glide.with(context)
                                    .load(url)
                                    .placeholder(resourceId)
                                    .centerCrop()
                                    .into(imageview);
                        } else {
                            // Images within the limit keep the view's own size, and dontAnimate
                            // skips Glide's fade so the image replaces the placeholder at once.
                            Glide.with(context)
                                    .load(url)
                                    .placeholder(R.drawable.bg_drawable)
                                    .dontAnimate()
                                    .into(imageview);
                        }
                    }
                });
    }
}
