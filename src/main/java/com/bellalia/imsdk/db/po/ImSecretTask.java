package com.bellalia.imsdk.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A burn-after-reading countdown: the message and the time it is to be burnt. */
@DatabaseTable(tableName = "im_secret_task")
public class ImSecretTask {
	@DatabaseField(id = true)
	public String msgId;
	@DatabaseField
	public long endTime;
}
