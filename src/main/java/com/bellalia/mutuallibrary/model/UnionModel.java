/*
 * Union record holding ids, a name, an intro, a logo URL, member and doctor totals, a GroupModel
 * and a select flag. Every field is private with a plain getter and setter, and none is derived
 * from another.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

public class UnionModel extends BaseModel {

    /**
     * totalDoctor : 16
     * groupId : 59f21de2e84c8230c400a2e9
     * intro : 知否知否，应是绿肥红瘦。
     * name : 天若有情天亦老
     * totalMember : 17
     * unionId : 59f2263d299780473339ac7d
     */

    private String logoPicUrl;
    /**
     * totalDoctor and totalMember are separate counts, and both are 0 until set. Nothing here
     * compares them or checks either against a list.
     */
    private int totalDoctor;
    private String groupId;
    private String intro;
    private String name;
    private int totalMember;
    private String unionId;
    /**
     * group and groupId are set separately, so the id need not match the GroupModel unless the
     * caller keeps the two in step.
     */
    private GroupModel group;
    /**
     * select is not part of the sample above. It is false until setSelect is called.
     */
    private boolean select;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public GroupModel getGroup() {
        return group;
    }

    public void setGroup(GroupModel group) {
        this.group = group;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public void setLogoPicUrl(String logoPicUrl) {
        this.logoPicUrl = logoPicUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getTotalDoctor() {
        return totalDoctor;
    }

    public void setTotalDoctor(int totalDoctor) {
        this.totalDoctor = totalDoctor;
    }


}
