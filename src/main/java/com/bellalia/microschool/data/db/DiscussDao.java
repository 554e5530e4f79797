/*
 * Reads and writes Discuss rows through the ORMLite dao that ModelFactory.getDBModel() supplies.
 * The query methods filter by courseId and sort by sendTime with the newest first. They print any
 * error and return an empty list in place of null, so callers can iterate without a null check.
 * Saving goes row by row through createOrUpdate, with no transaction around the loop.
 */
package com.bellalia.microschool.data.db;

import com.bellalia.microschool.data.ModelFactory;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public enum DiscussDao {

   /**
    * The single enum constant makes this a process-wide singleton with no state of its own.
    */
   INSTANCE;

    /**
     * Returns every discussion of the course, newest first; an unknown course or a SQLException
     * gives an empty list.
     */
    public List<Discuss> queryLocalDiscuss(String courseId) {
        List<Discuss> messages = null;
        try {
            Dao<Discuss,String> discussDao = ModelFactory.getDBModel().getDiscussDao();
            messages = discussDao.queryBuilder().orderBy("sendTime",false).where()
                    .eq("courseId",courseId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }


    /**
     * createOrUpdate inserts a new row or updates the one with the same id; a SQLException stops
     * the loop, rows saved before it stay saved, and a null list throws out of the method.
     */
    public void saveDiscuss(List<Discuss> messageList) {
        try {
            Dao<Discuss,String> dao = ModelFactory.getDBModel().getDiscussDao();
            for (Discuss discuss : messageList) {
                dao.createOrUpdate(discuss);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as queryLocalDiscuss but limited to the newest pageSize rows, e.g. pageSize 20 gives
     * the 20 most recent; this one catches any Exception, not only SQLException.
     */
    public List<Discuss> queryLocalDiscuss(String mCourseId, int pageSize) {
        List<Discuss> messages = null;
        try {
            Dao<Discuss,String> discussDao = ModelFactory.getDBModel().getDiscussDao();
            messages = discussDao.queryBuilder().limit(pageSize).orderBy("sendTime",false).where()
                    .eq("courseId",mCourseId)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * Only rows with sendTime strictly greater than the given value are returned, newest first; a
     * row sent at exactly that time is left out.
     */
    public List<Discuss> queryLocalNewDiscuss(String mCourseId, long sendTime) {
        List<Discuss> messages = null;
        try {
            Dao<Discuss,String> discussDao = ModelFactory.getDBModel().getDiscussDao();
            messages = discussDao.queryBuilder()
                    .orderBy("sendTime",false)
                    .where()
                    .eq("courseId",mCourseId)
                    .and()
                    .gt("sendTime",sendTime)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * Loads the row by id and sets hasReply only if it exists; an unknown id changes nothing.
     */
    public void setDiscussReplyStatus(String discussId) {
        try {
            Dao<Discuss,String> dao = ModelFactory.getDBModel().getDiscussDao();
            Discuss discuss = dao.queryForId(discussId);
            if (discuss != null) {
                discuss.setHasReply(true);
                dao.update(discuss);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
