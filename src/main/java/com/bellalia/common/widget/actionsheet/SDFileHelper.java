/*
 * Static helpers for share images. They decode a raw resource into a Bitmap, write a Bitmap to a
 * fixed file in the external storage root, download a URL into a file, and pick a fixed file path
 * from a URL's extension. getPicName's path is a natural target for downloadShareNetImage.
 * Failures come back as null, an empty string or false rather than exceptions.
 */
package com.bellalia.common.widget.actionsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SDFileHelper {
	private Context context;

	public SDFileHelper() {

	}

	public SDFileHelper(Context context) {
		this.context = context;
	}

	/**
	 * When isCompress is true, decodes with RGB_565 at 2 bytes per pixel instead of the default 4:
	 * a 100×100 image takes about 20 KB rather than 40 KB. Returns null if decoding runs out of
	 * memory.
	 */
	public static Bitmap getLocalResource(Context context, int rId, boolean isCompress) {
		Bitmap myBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// A missing resource id throws here, outside the try, so it reaches the caller.
		InputStream is = context.getResources().openRawResource(rId);
		try {
			if (isCompress) {
				myBitmap = BitmapFactory.decodeStream(is, null, options);
			} else {
				myBitmap = BitmapFactory.decodeStream(is, null, null);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return myBitmap;
	}

	/**
	 * Returns the written path, or "" when external storage isn't mounted or any step throws. A
	 * null bitmap still produces an empty file and returns its path.
	 */
	public static String saveMyShareDefaultBitmap(Bitmap mBitmap) {
		String file_path = "";
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file_path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/share_img.png";
				File iconPic = new File(file_path);
				// The old file is removed so each call overwrites the same single share image.
				if (iconPic.exists())
					iconPic.delete();
				iconPic.createNewFile();

				FileOutputStream fOut = new FileOutputStream(iconPic);
				if (mBitmap != null) {
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				}
				fOut.flush();
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file_path = "";
		}
		return file_path;
	}

	/**
	 * Returns true only after an HTTP 200 body has been fully copied to dirFile. An empty URL
	 * returns false at once, and any exception returns false. An existing file is deleted before
	 * connecting.
	 */
	public static boolean downloadShareNetImage(String dirFile, String pic_url) {
		boolean result = false;
		if (TextUtils.isEmpty(pic_url)) {
			return result;
		}
		try {
			if (!TextUtils.isEmpty(pic_url)) {
				File file = new File(dirFile);
				if (file.exists())
					file.delete();
				URL url = new URL(pic_url);
				// 打开连接
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				// Waits at most 15 s to connect and 20 s between reads.
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(20000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				if (urlConnection.getResponseCode() == 200) {

					InputStream inputStream = urlConnection.getInputStream();
					FileOutputStream fileOutput = null;
					try {
						byte[] buffer = new byte[1024];
						int bufferLength = 0;
						fileOutput = new FileOutputStream(file);
						// read returns -1 at end of stream, which ends the loop.
						while ((bufferLength = inputStream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, bufferLength);
						}
						fileOutput.flush();
					} finally {
						urlConnection.disconnect();
						if (fileOutput != null)
							fileOutput.close();
						inputStream.close();
					}
					result = true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Chooses the extension by suffix: "a.png" gives share_img.png, "a.gif" gives share_img.gif,
	 * and anything else, such as "a.jpeg" or a URL with a query string, gives share_img.jpg.
	 * Returns "" when storage isn't mounted or pic_url is null.
	 */
	public static String getPicName(String pic_url) {
		String file_path = "";
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (pic_url.endsWith(".png")) {
					file_path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/share_img.png";
				} else if (pic_url.endsWith(".gif")) {
					file_path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/share_img.gif";
				} else {
					file_path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/share_img.jpg";
				}
			}
		}catch (Exception e)
		{
			file_path="";
		}
		return file_path;
	}
}
