package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A doctor (a search result, or a doctor friend of the signed-in user stored locally with the
 * user's id in userloginid).
 */
@DatabaseTable(tableName = "tb_doctor")
public class Doctor extends BaseSearch implements Serializable {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField
    public String userloginid;
    @DatabaseField
    public String userId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String telephone;
    @DatabaseField
    public String headPicFileName;
    @DatabaseField
    public String hospital;
    @DatabaseField
    public String hospitalId;
    @DatabaseField
    public String departments;
    @DatabaseField
    public String title;
    @DatabaseField
    public String skill;
    @DatabaseField
    public String lastLoginTime;
    @DatabaseField
    public int sex;
    @DatabaseField
    public int status;
    @DatabaseField
    public int friend;
    @DatabaseField
    public boolean isFriend;
    public boolean select;
    public boolean haveSelect;
    public boolean defaultSelect;
    public boolean defaultCheck;

    /** The same doctor: the same userId (lists of friends and of a hospital's doctors are matched so). */
    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Doctor && userId != null && userId.equals(((Doctor) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
