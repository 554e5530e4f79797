/*
 * Loads avatars and pictures into ImageViews, skipping the load when the view is null. Some
 * methods go through GlideUtils with the application taken from QAHomeActivity.callBackInterface.
 * Others use the CustomImagerLoader singleton with drawables bundled in the app.
 */
package com.bellalia.qa.utils;

import android.widget.ImageView;

import com.bellalia.common.media.net.CustomImagerLoader;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.utils.glide.GlideUtils;

public class ImageUtils {

	/**
	 * Does nothing unless both the view and QAHomeActivity.callBackInterface exist, because the
	 * application context passed to GlideUtils.loadCircle comes from the latter.
	 */
	public static void showHeadPic(ImageView iv, String picUrl) {
		if (iv != null && QAHomeActivity.callBackInterface != null) {
			GlideUtils.loadCircle(QAHomeActivity.callBackInterface.getApplication(), picUrl, iv);
		}
	}
	
	public static void showHeadPicNormal(ImageView iv, String picUrl) {
		if (iv != null) {
			// Passes two bundled drawables to the CustomImagerLoader singleton, so no Glide or
			// callBackInterface is involved.
			CustomImagerLoader.getInstance().loadImage(iv, picUrl, R.drawable.avatar_normal, R.drawable.icon_default_head);
		}
	}

	// 显示普通的图片、底图的id,loading图的id
	public static void showPicNormal(ImageView iv, String picUrl) {
		if (iv != null) {
			CustomImagerLoader.getInstance().loadImageNormal(iv, picUrl, R.drawable.no_load1, R.drawable.no_load1,false);
		}
	}

	public static void showNormal(ImageView iv, String picUrl, int deafIconRes, int errdeafIconRes) {
		if (iv != null) {
			// Passes deafIconRes to GlideUtils.loadNoholder with the application context from
			// callBackInterface.
			GlideUtils.loadNoholder(QAHomeActivity.callBackInterface.getApplication(), picUrl, iv, deafIconRes);
		}
	}

	public static void loadImageListener(ImageView iv, String filePath, int errdeafIconRes,
			final ImageLoadOver imageLoadOver) {
		// Passes the error resource and the ImageLoadOver callback straight to
		// GlideUtils.loadListener.
		GlideUtils.loadListener(QAHomeActivity.callBackInterface.getApplication(), filePath, iv, errdeafIconRes,
				imageLoadOver);
	}
}
