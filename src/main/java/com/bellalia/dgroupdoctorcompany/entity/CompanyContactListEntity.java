package com.bellalia.dgroupdoctorcompany.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A colleague of the company contact book, as the contact sync sends it (one JSON line each) and
 * as it is stored locally, one row per colleague and signed-in user (userloginid).
 */
@DatabaseTable(tableName = "tb_companycontact")
public class CompanyContactListEntity extends BaseSearch implements Serializable {

    public static final String CODE_COMMUNITY_MANAGER = "COMMUNITY-MANAGER";
    public static final String CODE_COMMUNITY_OFFICER = "COMMUNITY-OFFICER";

    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField
    public String userId;
    @DatabaseField
    public String userloginid;
    @DatabaseField
    public String name;
    @DatabaseField
    public String telephone;
    @DatabaseField
    public String openId;
    @DatabaseField
    public String employeeId;
    @DatabaseField
    @SerializedName("title")
    public String position;
    @DatabaseField
    @SerializedName("orgId")
    public String id;
    @DatabaseField
    @SerializedName("orgName")
    public String department;
    @DatabaseField
    public String treePath;
    @DatabaseField
    @SerializedName("pinYin")
    public String simpinyin;
    @DatabaseField
    @SerializedName("fullPinYin")
    public String allpinyin;
    @DatabaseField
    @SerializedName("headPicUrl")
    public String headPicFileName;
    @DatabaseField
    @SerializedName("active")
    public String userStatus;
    @DatabaseField
    public String drugCompanyId;
    @DatabaseField
    public String status;
    @DatabaseField
    public String ismanager;
    @DatabaseField
    public String bizRoleCode;
    @DatabaseField
    public int jobType;
    @DatabaseField
    public int pinYinOrderType;
    @DatabaseField
    public int deptManager;
    @DatabaseField
    public int rootManager;
    @DatabaseField
    public int hidePhone;
    @DatabaseField
    public int senior;
    @DatabaseField
    public int ispresent;
    public int userType;
    public Collection<Role> role;
    public boolean select;
    public boolean haveSelect;
    public boolean defaultSelect;

    /** One colleague is one userId: lists of colleagues are matched that way (contains, remove, indexOf). */
    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompanyContactListEntity && userId != null && userId.equals(((CompanyContactListEntity) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    /** The comma-separated bizRoleCode as a list (empty when none). */
    public List<String> getBizRoleCode() {
        return bizRoleCode == null ? new ArrayList<String>() : Arrays.asList(bizRoleCode.split(","));
    }
}
