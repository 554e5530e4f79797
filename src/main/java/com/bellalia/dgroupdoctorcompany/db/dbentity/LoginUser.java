package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 描述: 登录
 */
@DatabaseTable(tableName = "table_user")
public class LoginUser {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "orgName")
    public String orgName;
    @DatabaseField(columnName = "orgId")
    public String orgId;
    /**
     * active, deptManager, rootManager, sysManager, hidePhone and similar flags are plain ints.
     * The code here gives them no fixed set of values.
     */
    @DatabaseField(columnName = "active")
    public int active;
    @DatabaseField(columnName = "activeDate")
    public long activeDate;
    /**
     * access_context and access_token are stored as plain string columns next to the profile data.
     */
    @DatabaseField(columnName = "access_context")
    public String access_context;
    @DatabaseField(columnName = "bizRoleCode")
    public String bizRoleCode;
    @DatabaseField(columnName = "creator")
    public int creator;
    @DatabaseField(columnName = "creatorDate")
    public long creatorDate;
    @DatabaseField(columnName = "deptManager")
    public int deptManager;
    @DatabaseField(columnName = "drugCompanyId")
    public String drugCompanyId;
    @DatabaseField(columnName = "employeeId")
    public String employeeId;
    @DatabaseField(columnName = "entryDate")
    public long entryDate;
    @DatabaseField(columnName = "fullPinYin")
    public String fullPinYin;
    @DatabaseField(columnName = "headPicUrl")
    public String headPicUrl;
    @DatabaseField(columnName = "id")
    public String id;
    @DatabaseField(columnName = "jobType")
    public int jobType;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "openId")
    public String openId;


    @DatabaseField(columnName = "pinYin")
    public String pinYin;
    @DatabaseField(columnName = "pinYinOrderType")
    public int pinYinOrderType;
    @DatabaseField(columnName = "rootManager")
    public int rootManager;
    @DatabaseField(columnName = "status")
    public int status;
    @DatabaseField(columnName = "sysManager")
    public int sysManager;
    @DatabaseField(columnName = "telephone")
    public String telephone;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "treePath")
    public String treePath;
    @DatabaseField(columnName = "updator")
    public int updator;
    @DatabaseField(columnName = "updatorDate")
    public long updatorDate;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "weight")
    public int weight;

    @DatabaseField(columnName = "access_token")
    public String access_token;

	@DatabaseField(columnName = "hidePhone")
	public int hidePhone;
    /**
     * updateEntityTime is a long stamp column. It is not printed by toString.
     */
    @DatabaseField(columnName = "updateEntityTime")
    public long updateEntityTime;

    @DatabaseField(columnName = "folderTreeid")
    public String folderTreeid;
    @DatabaseField(columnName = "timeTagid")
    public String timeTagid;
    @DatabaseField(columnName = "ScenetagId")
    public String ScenetagId;

    @DatabaseField(columnName = "wifiUpload")
    public boolean wifiUpload;//wifi上传
    /**
     * The initializer applies only to objects built with new. A row loaded from the table takes
     * its stored column value.
     */
    @DatabaseField(columnName = "wifiDownload")
    public boolean wifiDownload = true;//wifi下载
    /**
     * Defaults to true on a new object, like wifiDownload, while wifiUpload defaults to false.
     */
    @DatabaseField(columnName = "obsoleteEDA")
    public boolean obsoleteEDA = true;//老版本EDA

    @DatabaseField(columnName = "hideGesture")
    public boolean hideGesture = false;//隐藏客户手势
    /**
     * Although named like an id, this field is a boolean switch that defaults to false.
     */
    @DatabaseField(columnName = "varietyId")
    public boolean varietyId = false;//是否展示品种权限
    /**
     * A separate column from userId. Both are stored independently and nothing here keeps them in
     * sync.
     */
    @DatabaseField(columnName = "_userId")
    public String _userId;


    /**
     * The output omits access_context, access_token, updateEntityTime, the folder and tag ids,
     * _userId and every boolean switch, so printed users show only profile fields.
     */
    @Override
    public String toString() {
        return
                "LoginUser{" +
                "_id=" + _id +
                ", active=" + active +
                ", activeDate=" + activeDate +
                ", bizRoleCode='" + bizRoleCode + '\'' +
                ", creator=" + creator +
                ", creatorDate=" + creatorDate +
                ", deptManager=" + deptManager +
                ", drugCompanyId='" + drugCompanyId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", entryDate=" + entryDate +
                ", fullPinYin='" + fullPinYin + '\'' +
                ", headPicUrl='" + headPicUrl + '\'' +
                ", hidePhone=" + hidePhone +
                ", id='" + id + '\'' +
                ", jobType=" + jobType +
                ", name='" + name + '\'' +
                ", openId='" + openId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", orgName='" + orgName + '\'' +
                ", pinYin='" + pinYin + '\'' +
                ", pinYinOrderType=" + pinYinOrderType +
                ", rootManager=" + rootManager +
                ", status=" + status +
                ", sysManager=" + sysManager +
                ", telephone='" + telephone + '\'' +
                ", title='" + title + '\'' +
                ", treePath='" + treePath + '\'' +
                ", updator=" + updator +
                ", updatorDate=" + updatorDate +
                ", userId=" + userId +
                ", weight=" + weight +
                '}';
    }
}
