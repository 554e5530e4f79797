/*
 * Describes a user as the Q&A server reports them: id, name, picture, title and organisation, a
 * type, a list of role codes and a count. It is a plain bean: nothing is checked or derived, and
 * missing strings and lists stay null.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the Q&A server names the author, respondent or rewarder of an entry.
 */
public class CreaterModel implements Serializable {
    private String userId;
    private String username;
    private String headPic;
    private String title;
    private String orgName;
    private String orgId;
    /**
     * Kept as a string, so comparisons with it must be string comparisons.
     */
    private String userType;
    /**
     * Null when no codes were sent; the getter returns the stored list itself.
     */
    private List<String> bizRoleCode;
    /**
     * Defaults to 0 when never set.
     */
    private int count;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<String> getBizRoleCode() {
        return bizRoleCode;
    }

    public void setBizRoleCode(List<String> bizRoleCode) {
        this.bizRoleCode = bizRoleCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
