package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A keyword the user searched, per user and kind of search (recordType), newest shown first.
 */
@DatabaseTable(tableName = "table_searchrecords")
public class SearchRecords extends BaseSearch {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "searchresult")
    public String searchresult;
    @DatabaseField(columnName = "time")
    public long time;
}
