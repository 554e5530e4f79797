/*
 * Carries a ranking as a bare list of Data entries, without a page index or total. Each entry has
 * a name, departments, a head picture file name, a value string and an int no.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /integral/user/rank.
 */
public class PointRankListResponse extends BaseResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String name;
        private String departments;
        /**
         * Only stored; no code here turns it into a URL or path.
         */
        private String headPicFileName;
        private String value;
        /**
         * Stored as given; nothing here checks that entries are ordered by it or that its values
         * run without gaps.
         */
        private int no;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDepartments() {
            return departments;
        }

        public void setDepartments(String departments) {
            this.departments = departments;
        }

        public String getHeadPicFileName() {
            return headPicFileName;
        }

        public void setHeadPicFileName(String headPicFileName) {
            this.headPicFileName = headPicFileName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }
    }
}
