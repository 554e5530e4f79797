package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "table_litterapp")
public class LitterAppEntity {

    /**
     * The row key is generated by the database and is independent of both id and appId.
     */
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "id")
    public String id;
    @DatabaseField(columnName = "appId")
    public String appId;
    @DatabaseField(columnName = "drugCompanyId")
    public String drugCompanyId;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "pic")
    public String pic;//图片地址
    @DatabaseField(columnName = "protocol")
    public String protocol;
    @DatabaseField(columnName = "desc")
    public String desc;
    @DatabaseField(columnName = "type")
    public String type;//小程序所属tag
    @DatabaseField(columnName = "lo")
    public String lo;
    @DatabaseField(columnName = "group")
    public String group;
    @DatabaseField(columnName = "secret")
    public String secret;
    @DatabaseField(columnName = "pack")
    public String pack;
    /**
     * Not persisted, so this value survives only on the in-memory object, as does location below.
     */
    public String androidProtocol;
    @DatabaseField(columnName = "creator")
    public int creator;
    @DatabaseField(columnName = "creatorDate")
    public long creatorDate;
    @DatabaseField(columnName = "updator")
    public int updator;
    @DatabaseField(columnName = "updatorDate")
    public long updatorDate;
    /**
     * weight and status are stored as ints; unset entries read back as 0.
     */
    @DatabaseField(columnName = "weight")
    public int weight;
    @DatabaseField(columnName = "status")
    public int status;
    @DatabaseField(columnName = "redpoint")
    public int redpoint;
    @DatabaseField(columnName = "userId")
    public String userId;
    // 保存位置信息
    public ArrayList<String> location;

    /**
     * When both appId values are null the objects compare equal, and when exactly one is null they
     * differ. The instanceof check returns false for a null argument before any field is read.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LitterAppEntity)) return false;//防止空指针

        LitterAppEntity that = (LitterAppEntity) o;

        if (appId != null) {
            return appId.equals(that.appId);
        } else {
            if (that.appId != null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns appId's hash, or 0 when appId is null. This keeps it consistent with equals, since
     * equal objects always share the same appId value or are both null.
     */
    @Override
    public int hashCode() {
        return appId != null ? appId.hashCode() : 0;
    }
}
