package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "table_signdata")
public class SignInData {
    @DatabaseField(generatedId = true)
    public int _id;
    /**
     * 地址名称：XXX告诉xxx号
     */
    @DatabaseField(columnName = "addressName")
    public String addressName;

    @DatabaseField(columnName = "department")
    public String department;

    @DatabaseField(columnName = "headPic")
    public String headPic;

    /**
     * 备注信息
     */
    @DatabaseField(columnName = "remark")
    public String remark;

    /***
     * 详细地址
     */
    @DatabaseField(columnName = "address")
    public String address;


    /**
     * The tag list is stored as one serialized blob, so individual tags can't be filtered in a
     * query.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<String> tag;

    @DatabaseField(columnName = "imgPath")
    public String imgPath;

    @DatabaseField(columnName = "coordinate")
    public String coordinate;

    /**
     * 后台返回给我们的Id
     */
    @DatabaseField(columnName = "signedId")
    public String signedId;

    /**
     * 自己设置的当前时间（8:30）
     */
    @DatabaseField(columnName = "signyesday")
    public String signyesday;

    /**
     * 自己设置的当前时间（上午/下午）
     */
    @DatabaseField(columnName = "timeData")
    public String timeData;

    /**
     * 添加数据的时间
     */
    @DatabaseField(columnName = "longTime")
    public long longTime;
    /**
     * 签到时间(2015年7月22日 12:00)
     */
    @DatabaseField(columnName = "time")
    public String time;
    /**
     * 签到时间(2015年7月22日 12:00)
     */
    @DatabaseField(columnName = "signtime")
    public String signtime;

    /**
     * 班次的工作时间戳（上班时间）
     */
    @DatabaseField(columnName = "ytdayWorkTime")
    public long ytdayWorkTime;
    /**
     * 班次的关闭时间戳（下班时间）
     */
    @DatabaseField(columnName = "ytdayOffTime")
    public long ytdayOffTime;

    /**
     * 工作模式？（上班/下班）
     */
    @DatabaseField(columnName = "worktag")
    public String worktag;
    /**
     * 关联客户时的Id
     */
    @DatabaseField(columnName = "visitId")
    public String visitId;
    /**
     * 登录人的Id
     */
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    /**
     * The user's display name is stored next to userloginid, and is also absent from toString.
     */
    @DatabaseField(columnName = "userName")
    public String userName;


    /**
     * The text output covers only remark, address, times, tag, coordinate, signedId, timeData and
     * _id. Department, image, shift stamps, visitId and user fields are not shown.
     */
    @Override
    public String toString() {
        return "SignInData{" +
                "remark='" + remark + '\'' +
                ", address='" + address + '\'' +
                ", longTime=" + longTime +
                ", time='" + time + '\'' +
                ", tag=" + tag +
                ", coordinate='" + coordinate + '\'' +
                ", signedId='" + signedId + '\'' +
                ", timeData='" + timeData + '\'' +
                ", _id=" + _id +
                '}';
    }

}
