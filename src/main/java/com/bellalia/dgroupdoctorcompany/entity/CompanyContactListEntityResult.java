/*
 * Result response whose data is one contact record, used both as a JSON payload and as an
 * ORMLite-mapped row. Gson annotations bind several JSON keys to fields with different names, and
 * ORMLite annotations name columns and load the role collection. equals and hashCode tie a
 * record's identity to userId alone, so collections treat records with the same user as one.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * The table name is declared on this outer class, while the column annotations sit on fields of
 * the inner Data class.
 */
@DatabaseTable(tableName = "tb_companycontact")
public class CompanyContactListEntityResult extends Result implements Serializable {

    public Data data;

    public class Data {
        public BizRoleConfig bizRoleConfig;
        public int _id;
        public String employeeId;
        public int jobType;
        public int pinYinOrderType;
        public int deptManager;
        public int hidePhone;
        public String status;
        public String sysManager;
        public String ismanager;
        public String simpinyinnotnum;
        public int rootManager;
        public String treePath;
        public boolean haveSelect;
        public int ispresent;
        public boolean select;

        /**
         * SerializedName binds the JSON key to this field, so a payload key "title" fills
         * position; renaming the field keeps the binding, but changing the key string breaks it.
         */
        @Expose
        @SerializedName("title")
        public String position;

        @Expose
        @SerializedName("orgId")
        public String id;

        @Expose
        @SerializedName("pinYin")
        public String simpinyin;

        @Expose
        @SerializedName("fullPinYin")
        public String allpinyin;

        @Expose
        @SerializedName("orgName")
        public String department;

        @Expose
        @SerializedName("headPicUrl")
        public String headPicFileName;

        @Expose
        @SerializedName("active")
        public String userStatus;

        @Expose
        @SerializedName("drugCompanyId")
        public String drugCompanyId;

        /**
         * Eager loading makes ORMLite read the related Role rows together with this record instead
         * of on first access.
         */
        @ForeignCollectionField(eager = true)
        public Collection<Role> role;

        @DatabaseField(columnName = "bizRoleCode")
        public String bizRoleCode;

        @DatabaseField(columnName = "openId")
        public String openId;

        @DatabaseField(columnName = "senior")
        public int senior;

        public String telephone;
        public String name;
        public String userId;
        public String userloginid;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Data) {
                Data b = (Data) obj;
                // A null or empty userId on either side makes equals false, even when a record is
                // compared with itself; "a" vs "a" is equal, null vs null is not.
                if (TextUtils.isEmpty(this.userId) || TextUtils.isEmpty(b.userId)) {
                    return false;
                }
                if (b.userId.equals(this.userId)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Hashes on userId alone to match equals; a null userId hashes to zero.
         */
        @Override
        public int hashCode() {
            return userId == null ? 0 : userId.hashCode();
        }

        public class BizRoleConfig implements Serializable {
            public int drugSales;
            public int marketing;
        }

    }
}
