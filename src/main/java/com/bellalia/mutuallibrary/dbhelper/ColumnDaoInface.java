/*
 * Declares the cache operations for column data: add one ColumnModel, update or delete rows
 * matched by a where clause and its arguments, read one row or a list of rows from a raw SQL query
 * as string maps, and clear the feed table.
 */
package com.bellalia.mutuallibrary.dbhelper;

import android.content.ContentValues;

import com.bellalia.mutuallibrary.model.ColumnModel;

import java.util.List;
import java.util.Map;

public interface ColumnDaoInface {
	public boolean addCache(ColumnModel info);

	public boolean updateCache(ContentValues value, String where,
			String[] whereValue);

	public boolean deleteCache(String where, String[] whereValue);

	public Map<String, String> viewCache(String sql, String[] selectionArgs);

	public void clearFeedTable();

	List<Map<String, String>> listCache(String sql, String[] selectionArgs);

}
