/*
 * Stores visit records in table_visitdata, implemented as Serializable so a whole record can be
 * passed as one object. Each record carries doctor, hospital, location and draft data. The primary
 * key is the long time field. equals also compares only time, so the database key and in-memory
 * equality agree.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_visitdata")
public class ListVisitVo implements Serializable {
    /**
     * Caller-assigned primary key. Two visits created with the same time value map to the same
     * row, and an insert of the second one conflicts with the first.
     */
    @DatabaseField(id = true)
    public long time;
    /**
     * This id is an ordinary column, separate from the time key, and need not be unique.
     */
    @DatabaseField(columnName = "id")
    public String id;
    @DatabaseField(columnName = "orgId")
    public String orgId;
    @DatabaseField(columnName = "doctorName")
    public String doctorName;
    @DatabaseField(columnName = "doctorId")
    public String doctorId;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "state")
    public String state;

    @DatabaseField(columnName = "address")
    public String address;
    /**
     * Longitude and latitude are stored as doubles, default to 0.0 when unset, and are kept
     * separately from the coordinate string.
     */
    @DatabaseField(columnName = "longitude")
    public double longitude;
    @DatabaseField(columnName = "latitude")
    public double latitude;
    /**
     * 地址名称：XXX告诉xxx号
     */
    @DatabaseField(columnName = "addressName")
    public String addressName;
    @DatabaseField(columnName = "coordinate")
    public String coordinate;
    /**
     * 以下三个都是地址相关：中国，吉林，长春
     */
    @DatabaseField(columnName = "country")
    public String country;
    @DatabaseField(columnName = "provice")
    public String provice;
    @DatabaseField(columnName = "city")
    public String city;

    @DatabaseField(columnName = "deviceId")
    public String deviceId;
    @DatabaseField(columnName = "version")
    public String version;
    @DatabaseField(columnName = "hospitalName")
    public String hospitalName;
    @DatabaseField(columnName = "headPic")
    public String headPic;
    @DatabaseField(columnName = "remark")
    public String remark;
    @DatabaseField(columnName = "companyHospitalId")
    public String companyHospitalId;
    @DatabaseField(columnName = "hospitalId")
    public String hospitalId;
    @DatabaseField(columnName = "hospitalCode")
    public String hospitalCode;
    @DatabaseField(columnName = "hospitalType")
    public String hospitalType;
    @DatabaseField(columnName = "goodsGroupList")
    public String goodsGroupList;
    @DatabaseField(columnName = "hospitalCount")
    public String hospitalCount;
    @DatabaseField(columnName = "draft")
    public String draft;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;

    /**
     * The array is written as a serialized blob, so it can't be queried by element. It must be
     * read back whole.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public String[] singedTag;

    @DatabaseField(columnName = "imgUrls")
    public String imgUrls;

    /**
     * Matches any ListVisitVo with the same time, whatever the other fields hold. hashCode isn't
     * overridden, so hash-based collections may still treat two such objects as different.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ListVisitVo) {
            ListVisitVo vo1 = (ListVisitVo) o;
            if (vo1.time == this.time) {
                return true;
            }
        }
        return false;
    }
}
