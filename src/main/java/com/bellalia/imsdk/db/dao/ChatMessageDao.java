/*
 * Stores and queries one user's chat messages through an ORMLite Dao keyed by clientMsgId. Lookups
 * and deletes by msgId go through a where clause on that indexed column. query pages a group's
 * history backwards from a timestamp, and searchMsg runs a LIKE search over content; both sort by
 * sendTime, newest first. Each SQL failure is printed and becomes null, an empty list or no
 * change.
 */
package com.bellalia.imsdk.db.dao;

import android.content.Context;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.utils.ImUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The signed-in user's chat messages; lists come newest first. */
public class ChatMessageDao {

	/**
	 * The value of ChatMessagePo.type that searchMsg uses when onlyText is set.
	 */
	public static final int TYPE_TEXT = 1;

	private Dao<ChatMessagePo, String> dao;

	public ChatMessageDao() {
		this(ImSdk.getInstance().context, ImUtils.getLoginUserId());
	}

	public ChatMessageDao(Context context, String userId) {
		try {
			dao = ImDbHelper.getInstance(context, userId).getDao(ChatMessagePo.class);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void save(ChatMessagePo po) {
		try {
			dao.createOrUpdate(po);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ChatMessagePo queryMsgById(String msgId) {
		try {
			// msgId is not the key, so several rows may share it; queryForFirst returns one of
			// them with no ordering, or null.
			return dao.queryBuilder().where().eq("msgId", msgId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Up to count messages of the group sent before time (at or before it with include; all when time is 0). */
	public List<ChatMessagePo> query(long time, int count, String groupId, boolean include) {
		try {
			QueryBuilder<ChatMessagePo, String> qb = dao.queryBuilder();
			Where<ChatMessagePo, String> w = qb.where().eq("groupId", groupId);
			// A time of 0 or below drops the bound and gives the newest count messages. With
			// messages at 1000 and 900 and time 1000, include false returns only 900, while
			// include true returns both.
			if (time > 0) {
				if (include) w.and().le("sendTime", time); else w.and().lt("sendTime", time);
			}
			// Results run newest first within the bound and are capped at count rows.
			return qb.orderBy("sendTime", false).limit((long) count).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	public List<ChatMessagePo> query(long time, long count, String groupId) {
		// Passes include as false, so a message sent exactly at time is left out.
		return query(time, (int) count, groupId, false);
	}

	/** Messages whose text contains key, in one group (all groups when groupId is null). */
	public List<ChatMessagePo> searchMsg(String groupId, String key, boolean onlyText) {
		try {
			QueryBuilder<ChatMessagePo, String> qb = dao.queryBuilder();
			// key is bound through a SelectArg, so it is sent as a parameter rather than spliced
			// into the SQL text.
			Where<ChatMessagePo, String> w = qb.where().like("content", new com.j256.ormlite.stmt.SelectArg("%" + key + "%"));
			if (groupId != null) w.and().eq("groupId", groupId);
			if (onlyText) w.and().eq("type", TYPE_TEXT);
			return qb.orderBy("sendTime", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	public List<ChatMessagePo> searchMsg(String key, boolean onlyText) {
		return searchMsg(null, key, onlyText);
	}

	public void deleteMsgById(String msgId) {
		try {
			DeleteBuilder<ChatMessagePo, String> db = dao.deleteBuilder();
			// Removes every row with that msgId, not just one.
			db.where().eq("msgId", msgId);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearMsgInGroup(String groupId) {
		try {
			DeleteBuilder<ChatMessagePo, String> db = dao.deleteBuilder();
			// Deletes only the messages; the group row and its unreadCount in ChatGroupDao remain.
			db.where().eq("groupId", groupId);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
