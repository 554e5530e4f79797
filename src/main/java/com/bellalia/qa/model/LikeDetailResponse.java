/*
 * Paged list of users who liked something, as a BaseResponse: data carries the page counters, and
 * pageData holds one PageDataBean per user. Each PageDataBean can travel through a Parcel or
 * through Java serialization. Its equality and hash use only name and userId, so hash-based
 * collections collapse entries that share that pair. getBizRoleCode turns the comma-separated role
 * string into a list.
 */
package com.bellalia.qa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalia.common.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LikeDetailResponse extends BaseResponse {


    /**
     * data : {"pageIndex":1,"pageSize":20,"total":2,"pageCount":1,"start":0,"pageData":[{"id":"1","likeTime":1584150605611,"name":"A","userId":"1","org":"组织","title":"头衔"},{"id":"4","likeTime":1584150605611,"name":"宝宝","userId":"4","org":"组织4","title":"头衔4"}]}
     */

    public DataBean data;

    /**
     * Static and Serializable, so the page can be written with Java serialization, provided the
     * List instance holding the beans is serializable as well.
     */
    public static class DataBean implements Serializable{

        /**
         * pageIndex : 1
         * pageSize : 20
         * total : 2
         * pageCount : 1
         * start : 0
         * pageData : [{"id":"1","likeTime":1584150605611,"name":"A","userId":"1","org":"组织","title":"头衔"},{"id":"4","likeTime":1584150605611,"name":"宝宝","userId":"4","org":"组织4","title":"头衔4"}]
         */

        public int pageIndex;
        public int pageSize;
        public int total;
        public int pageCount;
        public int start;
        public List<PageDataBean> pageData;

        /**
         * The Parcel path writes ten fields explicitly. The Serializable path covers every
         * non-transient field, which here is the same ten.
         */
        public static class PageDataBean implements Serializable,Parcelable{
            /**
             * Compares only name and userId, each null-safe. Two beans with name "A" and userId
             * "1" are equal even if their id, likeTime or avatar differ, and two null names count
             * as a match.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof PageDataBean)) return false;

                PageDataBean that = (PageDataBean) o;

                if (name != null ? !name.equals(that.name) : that.name != null) return false;
                return userId != null ? userId.equals(that.userId) : that.userId == null;
            }

            /**
             * Mixes the same two fields as equals with multiplier 31, so equal beans get equal
             * hashes. For example, name "A" (hash 65) and userId "1" (hash 49) give 31*65+49 =
             * 2064, and two nulls give 0.
             */
            @Override
            public int hashCode() {
                int result = name != null ? name.hashCode() : 0;
                result = 31 * result + (userId != null ? userId.hashCode() : 0);
                return result;
            }

            /**
             * id : 1
             * likeTime : 1584150605611
             * name : A
             * userId : 1
             * org : 组织
             * title : 头衔
             */

            public String id;
            public long likeTime;

            public String name;
            public String userId;
            public String org;
            public boolean admin;
            public boolean officer;
            public String bizRoleCode; // 角色
            public String title;
            public String avatar;


            /**
             * Splits on commas, so "a,b" gives [a, b], "a,,b" gives [a, "", b] and trailing
             * empties are dropped. A null field yields a new empty ArrayList. A non-null field
             * yields the fixed-size Arrays.asList view, on which add or remove throws
             * UnsupportedOperationException.
             */
            public List<String> getBizRoleCode() {
                List<String> bizRoleCodeList = new ArrayList<>();
                if (bizRoleCode!=null){
                    String[] bizRoleCodes = bizRoleCode.split(",");
                    bizRoleCodeList = Arrays.asList(bizRoleCodes);

                }
                return bizRoleCodeList;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes ten fields: id, likeTime, name, userId, org, title, admin, officer,
             * bizRoleCode and avatar.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeLong(this.likeTime);
                dest.writeString(this.name);
                dest.writeString(this.userId);
                dest.writeString(this.org);
                dest.writeString(this.title);
                // Each boolean goes out as one byte, 1 or 0; the Parcel constructor reads any
                // non-zero byte back as true.
                dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
                dest.writeByte(this.officer ? (byte) 1 : (byte) 0);
                dest.writeString(this.bizRoleCode);
                dest.writeString(this.avatar);
            }

            /**
             * Declaring the Parcel constructor removes the implicit default one, so this keeps an
             * empty bean constructible.
             */
            public PageDataBean() {
            }

            /**
             * Must read in the same order writeToParcel writes. Changing one side alone misaligns
             * every later field, for example org would receive the title.
             */
            protected PageDataBean(Parcel in) {
                this.id = in.readString();
                this.likeTime = in.readLong();
                this.name = in.readString();
                this.userId = in.readString();
                this.org = in.readString();
                this.title = in.readString();
                this.admin = in.readByte() != 0;
                this.officer = in.readByte() != 0;
                this.bizRoleCode = in.readString();
                this.avatar = in.readString();
            }

            /**
             * Android finds this static field by name when unparcelling; newArray returns an array
             * of nulls.
             */
            public static final Parcelable.Creator<PageDataBean> CREATOR = new Parcelable.Creator<PageDataBean>() {
                @Override
                public PageDataBean createFromParcel(Parcel source) {
                    return new PageDataBean(source);
                }

                @Override
                public PageDataBean[] newArray(int size) {
                    return new PageDataBean[size];
                }
            };
        }
    }
}
