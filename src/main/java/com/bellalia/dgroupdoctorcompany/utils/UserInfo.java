/*
 * Reads and writes the signed-in user's fields in the shared preferences. Each getter reads its
 * key afresh and returns "" for a missing one. It also answers two role checks: one through the
 * feature privileges, one through the user's own row in the company contacts table.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;

/**
 * The signed-in user, read from the prefs that the sign-in stores ("id", "session",
 * "context_token", "enterpriseId", "openId", "username", "head_url", "telephone").
 */
public class UserInfo {

    private final Context context;

    public UserInfo(Context context) {
        // Keeps the application context when there is one, so an instance does not hold on to the
        // Activity it was made with.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static UserInfo getInstance(Context context) {
        // Returns a new object on each call. No value is cached, so a value set through one
        // instance is seen by every other.
        return new UserInfo(context);
    }

    private String get(String key) {
        return SharedPreferenceUtil.getString(context, key, "");
    }

    public String getId() {
        return get("id");
    }

    public void setId(String id) {
        SharedPreferenceUtil.putString(context, "id", id);
    }

    /**
     * Reads the same key as getSession, so both return the same value.
     */
    public String getSesstion() {
        return get("session");
    }

    public String getSession() {
        return get("session");
    }

    public void setSession(String session) {
        SharedPreferenceUtil.putString(context, "session", session);
    }

    public String getContextToken() {
        return get("context_token");
    }

    public void setContextToken(String token) {
        SharedPreferenceUtil.putString(context, "context_token", token);
    }

    public String getCompanyId() {
        return get("enterpriseId");
    }

    /**
     * Unlike the other getters, a missing openId yields the caller's default rather than "".
     */
    public String getOpenId(String def) {
        return SharedPreferenceUtil.getString(context, "openId", def);
    }

    public String getUserName() {
        return get("username");
    }

    public String getHeadUrl() {
        return get("head_url");
    }

    public String getTelephone() {
        return get("telephone");
    }

    /** Doctor chats need the DIALOGUE feature privilege. */
    public boolean canCreateDoctorIM() {
        return FeatureUtils.getCreateDoctorIM(context);
    }

    /** Whether the user manages or serves the community (bizRoleCode of the user's contact row). */
    public boolean getCommunite() {
        // Looks up the user's own contact row by the stored id; with no row the answer is false.
        CompanyContactListEntity self = new CompanyContactDao(context).queryByUserId(getId());
        // True if the row's bizRoleCode contains either the community manager or the community
        // officer code, as a substring match.
        return self != null && (self.getBizRoleCode().contains(CompanyContactListEntity.CODE_COMMUNITY_MANAGER)
                || self.getBizRoleCode().contains(CompanyContactListEntity.CODE_COMMUNITY_OFFICER));
    }
}
