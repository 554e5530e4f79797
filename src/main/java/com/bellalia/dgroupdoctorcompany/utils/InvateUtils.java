/*
 * Shares an invitation link to WeChat through ShareSDK's one-key share dialog. share records an
 * analytics event, then fills the dialog with title, link, text and an image. When no icon URL is
 * given it falls back to a bundled logo that initImagePath writes into the SDK cache folder.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;

import onekeyshare.OnekeyShare;

public class InvateUtils {
    public static void share(Context context,String url,String title,
                             String summary,String icon){

        UmengUtils.UmengEvent(context,UmengUtils.weChat(),1,"DoctorInvite");

        // The SDK is initialised on every call, before the share object is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ（新浪微博不需要标题）
        if(TextUtils.isEmpty(title))
            title = "邀请";

        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // A remote icon URL wins; otherwise the local logo path is used, which is null if writing
        // the file failed.
        if (!TextUtils.isEmpty(icon)) {
            oks.setImageUrl(icon);
        }else {
            oks.setImagePath(initImagePath(context));
        }
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(title);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        oks.setPlatform(Wechat.NAME);
        oks.setTitle(title);
        oks.setText(summary);
        // 启动分享GUI
        oks.show(context);
    }

    public static String initImagePath(Context context) {
        String imagePath = null;
        try {
            String cachePath = R.getCachePath(context, null);
            imagePath = cachePath + "logo_icon.png";
            File file = new File(imagePath);
            // The logo is written only on the first call and reused afterwards; PNG is lossless,
            // so the quality value of 100 has no effect.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(context.getResources(), com.bellalia.dgroupdoctorcompany.R.drawable.logo_icon);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure, such as an unreadable cache path or a failed write, returns null rather
            // than a path to a file that may not exist.
            imagePath = null;
        }
        return imagePath;
    }

}
