/*
 * Gathers the person shown beside community content in one object. It holds identity strings,
 * picture fields, title and department text, a role, nested doctor and department objects, a
 * reward count and three flags.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import com.bellalia.common.media.entity.Doctor;

/**
 * The author, answerer or member shown beside community content.
 */
public class CreaterModel extends BaseModel {

    /**
     * id and userId are separate strings, and nothing in this class ties one to the other.
     */
    private String id;
    private String userId;
    private String name;
    /**
     * headPicFileName and headPic are separate fields, and neither is derived from the other.
     */
    private String headPicFileName;
    private String headPic;
    private String title;
    private String departments;
    private String role;
    /**
     * doctor and deptVO are nested objects that stay null when they are never set.
     */
    private Doctor doctor;
    private DeptVo deptVO;
    /**
     * A plain string, kept apart from userId and name.
     */
    private String user;
    /**
     * An int that defaults to 0.
     */
    private int rewardCount;
    /**
     * The three flags default to false, so a missing value reads as not followed, not rewarded and
     * not stuck to the top.
     */
    private boolean followed;
    private boolean rewarded;
    private boolean stickTop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPicFileName() {
        return headPicFileName;
    }

    public void setHeadPicFileName(String headPicFileName) {
        this.headPicFileName = headPicFileName;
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

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }


    /**
     * The accessor pair is getDeptVO and setDeptVO, named after the field deptVO rather than the
     * type DeptVo.
     */
    public DeptVo getDeptVO() {
        return deptVO;
    }

    public void setDeptVO(DeptVo deptVO) {
        this.deptVO = deptVO;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }
}
