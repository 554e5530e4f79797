/*
 * Reads and writes one user's chat groups through an ORMLite Dao keyed by group id; the
 * no-argument constructor binds to the signed-in user. save stamps updateTime, so
 * queryInBizTypeExcept, which sorts by it, lists the most recently saved groups first.
 * saveOldGroupInfo merges the server's description into the stored row by calling queryForId and
 * then save.
 */
package com.bellalia.imsdk.db.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The signed-in user's chat groups. */
public class ChatGroupDao {

	private Dao<ChatGroupPo, String> dao;

	public ChatGroupDao() {
		this(ImSdk.getInstance().context, ImUtils.getLoginUserId());
	}

	public ChatGroupDao(Context context, String userId) {
		try {
			dao = ImDbHelper.getInstance(context, userId).getDao(ChatGroupPo.class);
		} catch (SQLException e) {
			// A DAO that cannot be created becomes an unchecked exception, so a constructed
			// ChatGroupDao always has a dao.
			throw new IllegalStateException(e);
		}
	}

	public ChatGroupPo queryForId(String groupId) {
		try {
			// A null id returns null without a query; an SQL error also returns null, so callers
			// cannot tell a missing row from a failure.
			return groupId == null ? null : dao.queryForId(groupId);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Groups of bizType (all when null) except those whose bizType is in except, newest first. */
	public List<ChatGroupPo> queryInBizTypeExcept(String bizType, String[] except) {
		try {
			QueryBuilder<ChatGroupPo, String> qb = dao.queryBuilder();
			qb.orderBy("updateTime", false);
			List<ChatGroupPo> out = new ArrayList<>();
			// Every row is loaded and filtered in memory. With bizType "a" and except {"b"}, only
			// "a" groups pass, so except only matters when bizType is null. A group whose bizType
			// is null passes only when bizType is null and except has no null.
			List<String> ex = except == null ? new ArrayList<String>() : Arrays.asList(except);
			for (ChatGroupPo po : qb.query()) {
				if ((bizType == null || bizType.equals(po.bizType)) && !ex.contains(po.bizType)) {
					out.add(po);
				}
			}
			return out;
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	public void save(ChatGroupPo po) {
		try {
			// Every save, even of unchanged data, moves the group to the top of the updateTime
			// order.
			po.updateTime = System.currentTimeMillis();
			dao.createOrUpdate(po);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Stores a group as the server described it, keeping its local unread count. */
	public void saveOldGroupInfo(GroupInfo2Bean.Data data) {
		// Starting from the stored row keeps local-only fields such as unreadCount, notify and
		// videoParams.
		ChatGroupPo po = queryForId(data.gid);
		if (po == null) {
			po = new ChatGroupPo();
			po.groupId = data.gid;
		}
		po.name = data.gname;
		po.gpic = data.gpic;
		po.creator = data.creator;
		po.bizType = data.type;
		// A null member list or meeting leaves the stored value alone, while name, picture,
		// creator and type are overwritten even with null.
		if (data.userList != null) {
			po.groupUsers = JSON.toJSONString(data.userList);
		}
		if (data.meeting != null) {
			po.meeting = data.meeting;
		}
		save(po);
	}
}
