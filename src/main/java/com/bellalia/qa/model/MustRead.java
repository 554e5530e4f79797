/*
 * OrmLite entity mapped to table tb_mustread; id = true makes id the primary key, so each id maps
 * to one row holding a read time and user login id.
 */
package com.bellalia.qa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// 必读
@DatabaseTable(tableName = "tb_mustread")
public class MustRead {

    @DatabaseField(id = true)
    public String id; // ID

    @DatabaseField(columnName = "readTime")
    public long readTime; // 阅读时间

    @DatabaseField(columnName = "userloginid")
    public String userloginid; // 用户登录ID

}
