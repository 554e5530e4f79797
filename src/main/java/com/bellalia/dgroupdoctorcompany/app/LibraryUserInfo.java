/*
 * Supplies the common library's business callback for this app: reads the token, user id and
 * session from shared preferences, builds a UserInfo, sends logout to the login screen and shares
 * a web page to WeChat. Several callbacks are empty or return fixed values. Sharing initialises
 * ShareSDK, fills ShareParams, uses a cached copy of the bundled logo when no image is given, and
 * picks WeChat chat or Moments by type.
 */
package com.bellalia.dgroupdoctorcompany.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bellalia.common.BellaliaBusinessCallBack;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class LibraryUserInfo implements BellaliaBusinessCallBack {
 
	@Override
	public String getAppToken() {
		// Each getter reads through the application-wide context rather than a caller's context,
		// with an empty-string default for a missing key.
		return SharedPreferenceUtil.getString(CompanyApplication.context,"context_token", "");
	}

	@Override
	public String getAppUserId() {
		return SharedPreferenceUtil.getString(CompanyApplication.context,"id", "");
	}

	@Override
	public String getAppSessionId() {
		return SharedPreferenceUtil.getString(CompanyApplication.context,"session", "");
	}

	@Override
	public Object getUserInfo() {
		// A fresh UserInfo is built on each call, not cached.
		return new UserInfo(CompanyApplication.context);
	}

	@Override
	public void updateApp(Context context) {

	}
	
	/**
	 * 点击IM聊天面板item事件
	 * @param context
	 * @param consultationId
	 * @param chatGroupPo 群组对象
	 * @param requestCode
	 */
	@Override
	public void clickImChatItem(Context context, String consultationId, Object chatGroupPo, int requestCode) {
	}

	@Override
	public boolean authCheck(Context ctx) {
		// Returns false for every context.
		return false;
	}

	@Override
	public void LoginOutApp(Context context) {
		// The login screen opens only when an application interface has been registered; otherwise
		// logout does nothing here.
		if(MedicineApplication.getCallApplicationInterface()!=null)
		{
			MedicineApplication.getCallApplicationInterface().startLoginActivity(context);
		}
	}

	@Override
	public int getAssistantCount(Context ctx) {
		return 0;
	}

	@Override
	public void updateAssistant() {
		
	}

	@Override
	public void shareToAssistant(Context ctx, String bizId, String shareContent, int type) {
		
	}

    /**
     * @param ctx
     * @param imagePath 文件路径
     * @param type 分享类型
     */
    @Override
    public void sendImgToWechat(Context ctx, String imagePath, String type) {

    }

    /**
     * 微信分享
     */
    @Override
    public void sendWechat(Context ctx, String shortUrl, String note, String title, String imagePath, String type) {
        // The SDK is initialised with the application context before the platform lookups below.
        ShareSDK.initSDK(ctx.getApplicationContext());
        Platform.ShareParams wechatParams = new Platform.ShareParams();
        wechatParams.setShareType(Platform.SHARE_WEBPAGE);
        wechatParams.setTitle(title);
        wechatParams.setTitleUrl(shortUrl);
        wechatParams.setText(note);
        // A null or empty path falls back to the bundled logo; if writing that copy fails, the
        // image path passed on is null.
        if (TextUtils.isEmpty(imagePath)) {
            String shareImage = initImagePath(ctx);
            wechatParams.setImagePath(shareImage);
        } else {
            wechatParams.setImagePath(imagePath);
        }
        // The short URL serves as title link, site link and target link alike.
        wechatParams.setSite(ctx.getString(R.string.app_name));
        wechatParams.setSiteUrl(shortUrl);
        wechatParams.setUrl(shortUrl);
        Platform wechat;
        // Example: type "share_wechat" goes to a WeChat chat with the given title; any other
        // value, null included, goes to Moments with the note as its title.
        if ("share_wechat".equals(type)) {
            wechat = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            wechatParams.setTitle(note);
            wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        // None of the callbacks report a result back, so the caller gets no success or cancel
        // signal.
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable throwable) {
                if (throwable != null) {
                    throwable.toString();
                }
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        wechat.share(wechatParams);
    }
    /**
     * Returns a path in the share library's cache directory holding the app logo as PNG, or null
     * on any failure.
     */
    private String initImagePath(Context ctx) {
        String imagePath = null;
        try {

            imagePath = com.mob.tools.utils.R.getCachePath(ctx, null) + "logo_icon.png";
            File file = new File(imagePath);
            // An existing file is reused unchanged, so the logo is decoded and written only when
            // the file is absent.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_icon);

                FileOutputStream fos = new FileOutputStream(file);
                // PNG at quality 100; flush and close finish the write before the path is
                // returned.
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            imagePath = null;
        }
        return imagePath;
    }

}
