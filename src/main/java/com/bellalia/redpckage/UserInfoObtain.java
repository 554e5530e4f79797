/*
 * Supplies the current user to RedPackageUtils. Subclasses give the raw id, name, icon, id prefix
 * and environment flag, and the concrete methods assemble the SDK's user record, appending
 * "_small" to the icon URL, and its token.
 */
package com.bellalia.redpckage;

import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketsdk.bean.TokenData;

public abstract class UserInfoObtain {

    //当前用户信息
    public RPUserBean getCurUserInfo(){
        RPUserBean curUser = new RPUserBean();
        //当前用户id
        curUser.userId = getCurUserId();
        //当前用户昵称
        curUser.userNickname = getCurUserName();
        //当前用户头像
        curUser.userAvatar = getCurUserIcon()+"_small";
        return curUser;
    }

    public  TokenData getCurTokenData(){
        TokenData data = new TokenData();
        // appUserId gets getPrefix() prepended on every call, without the isProEnv check that
        // addPrefix applies.
        data.appUserId = getPrefix() + getCurUserId();
        return data;
    }

    public abstract String getCurUserId();
    public abstract String getCurUserName();
    public abstract String getCurUserIcon();
    /**
     * 获取需要添加的用户id前缀（非生产环境用于区分userId）
     * @return
     */
    public abstract String getPrefix();

    /**
     * 是否是生产环境
     * @return
     */
    public abstract boolean isProEnv();
}
