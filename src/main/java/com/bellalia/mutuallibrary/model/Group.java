/*
 * Describes a circle or department group by id, name, logo, int type, role and member count. It
 * also holds a list of principal users and two selection flags, select and rangSelected.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * A circle or department group the user belongs to or may publish in.
 */
public class Group extends BaseModel {

    private String id;
    private String name;
    private String logo;
    /**
     * An int code defaulting to 0.
     */
    private int type;
    /**
     * role is a plain string, so comparisons against it must be string comparisons.
     */
    private String role;
    /**
     * memberTotal is an int kept apart from principalUser and isn't counted from that list here.
     */
    private int memberTotal;
    /**
     * Uses CreaterModel for each principal user, so each entry carries that class's identity,
     * picture and flag fields.
     */
    private List<CreaterModel> principalUser;
    /**
     * select and rangSelected are independent booleans that default to false, and setting one
     * never changes the other.
     */
    private boolean select;
    private boolean rangSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
    }

    public List<CreaterModel> getPrincipalUser() {
        return principalUser;
    }

    public void setPrincipalUser(List<CreaterModel> principalUser) {
        this.principalUser = principalUser;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isRangSelected() {
        return rangSelected;
    }

    public void setRangSelected(boolean rangSelected) {
        this.rangSelected = rangSelected;
    }
}
