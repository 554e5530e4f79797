/*
 * Loads avatars and other pictures into ImageViews through Glide helpers, a custom loader, or
 * Universal Image Loader options, and clears the image caches. Every loader skips a null view, and
 * the Glide-backed calls use the application instance as context rather than the view's own.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.CustomImagerLoader;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.media.net.glide.ImageCallBack;
import com.bellalia.common.media.utils.FileUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageUtils {

	/**
	 * Universal Image Loader options for round avatars: RGB_565 uses half the memory per pixel of
	 * ARGB_8888, the image is stretched to the view size and cached in memory and on disk, and a
	 * 360 px corner radius turns any avatar up to 720 px per side into a full circle; the default
	 * head shows while loading, for an empty URL and on failure.
	 */
	public static final DisplayImageOptions mAvatarCircleImageOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true).resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(360))
			.showImageForEmptyUri(R.drawable.icon_default_head)
			.showImageOnFail(R.drawable.icon_default_head)
			.showImageOnLoading(R.drawable.icon_default_head).build();

	public static void showHeadPic(ImageView iv, String url) {
		if (iv != null) {
			// Any exception from the loader is swallowed, so a failed load leaves the view as it
			// was and never reaches the caller.
			try {
				GlideUtils.loadCircle(CompanyApplication.getInstance(), url, iv);
			} catch (Exception e) {
			}
		}
	}
	
	public static void showHeadPicCallBack(ImageView iv, String url,
			ImageCallBack callback) {
		if (iv != null) {
			try {
				GlideUtils.loadHeadNomalCallBack(CompanyApplication.getInstance(), url, iv, callback);
			} catch (Exception e) {
			}
		}
	}
	
	
	public static void showHeadPicVWitchCallBack(ImageView iv, String url,
			ImageCallBack callback) {
		if (iv != null) {
			try {
				GlideUtils.loadCircleWitchCallBack(CompanyApplication.getInstance(), url,
						iv, callback);
			} catch (Exception e) {
			}
		}
	}
	
	public static void showHeadPicNormal(ImageView iv, String url) {
		if (iv != null) {
			CustomImagerLoader.getInstance().loadImage(iv, url);
		}
	}
	
	public static void showHeadPicNormal(ImageView iv, String url,	ImageCallBack callback) {
		if (iv != null) {
			// avatar_normal serves as both the placeholder and the error image.
			CustomImagerLoader.getInstance().loadImage(iv, url, R.drawable.avatar_normal, R.drawable.avatar_normal,callback);
		}
	}

	public static void showPicNormal(ImageView iv,String url,int resourceId ,int resourceIdErr){
		if (iv != null) {
			GlideUtils.loadNoholder(CompanyApplication.getInstance(),url,iv,resourceId,resourceIdErr);
		}
	}

	
	/**
	 * Clears only the Universal Image Loader memory and disk caches; Glide's caches are left
	 * alone.
	 */
	public static void clearCache(){
		  ImageLoader.getInstance().clearMemoryCache();
		  ImageLoader.getInstance().clearDiskCache();

	}
	/**
	 * Glide's clearDiskCache must run off the main thread, so this method has to be called from a
	 * background thread; the pictures folder under the app's external data directory is deleted
	 * first.
	 */
	public static void clearOldCache(){
		String dir = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.bellalia.dgroupdoctorcompany";
		String mPicturesDir = dir + "/pictures";//图片
		FileUtil.delAllFile(mPicturesDir);
		Glide.get(CompanyApplication.getInstance()).clearDiskCache();

	}

	
}
