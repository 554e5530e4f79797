/*
 * Groups a userId with three lists, holding GroupDoctor, UnionMember and UnionModel entries. Each
 * list is null until its setter runs.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class UserGroupData extends BaseModel {


    private String userId;
    private List<GroupDoctor> groupDoctors;
    private List<UnionMember> unionMembers;
    private List<UnionModel> unions;

    /**
     * Each getter hands back the stored list itself, so adding to or removing from a returned list
     * changes this object's data.
     */
    public List<GroupDoctor> getGroupDoctors() {
        return groupDoctors;
    }

    public void setGroupDoctors(List<GroupDoctor> groupDoctors) {
        this.groupDoctors = groupDoctors;
    }

    public List<UnionMember> getUnionMembers() {
        return unionMembers;
    }

    public void setUnionMembers(List<UnionMember> unionMembers) {
        this.unionMembers = unionMembers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<UnionModel> getUnions() {
        return unions;
    }

    public void setUnions(List<UnionModel> unions) {
        this.unions = unions;
    }
}
