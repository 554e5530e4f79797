/*
 * Mirrors the server's description of a chat group: data holds the group's fields and its members
 * as UserInfo. ChatGroupDao.saveOldGroupInfo copies these into ChatGroupPo and stores userList
 * there as a JSON string.
 */
package com.bellalia.imsdk.entity;


import java.io.Serializable;

/**
 * A chat group as the IM server describes it.
 */
public class GroupInfo2Bean implements Serializable {

    public Data data;

    public static class Data implements Serializable {
        public String gid;
        public String gname;
        public String gpic;
        public String creator;
        public String type;
        public String notify;
        public String status;
        /** The group's phone meeting (channelId, creater, confStatus "1" while it runs), as JSON. */
        public String meeting;
        public UserInfo[] userList;

        public static class UserInfo implements Serializable {
            public String id;
            public String name;
            public String pic;
            public int userType;
            public char letter;

            public UserInfo() {
            }

            public UserInfo(String id, String name, String pic) {
                this.id = id;
                this.name = name;
                this.pic = pic;
            }

            /**
             * Users are equal when their ids match, whatever their name, picture or type; a user
             * whose id is null equals nothing, not even itself.
             */
            @Override
            public boolean equals(Object o) {
                return o instanceof UserInfo && id != null && id.equals(((UserInfo) o).id);
            }

            /**
             * Matches equals, so id-keyed sets and maps merge entries that share a user id.
             */
            @Override
            public int hashCode() {
                return id == null ? 0 : id.hashCode();
            }
        }
    }
}
