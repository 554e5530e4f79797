/*
 * Reply shape of the organisation tree. data is a list of root nodes, and each node nests its
 * children in subList to any depth, so walking the tree means recursing through subList. Next to
 * the server's fields, each node has two selection flags, isCheck and defaultCheck.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

/**
 * The company's organisation tree (Constants.GET_ENTER_ORG): root departments with their subList.
 */
public class OrgEntity extends Result {

    public ArrayList<Data> data;

    public static class Data extends BaseSearch {
        public long creatorDate;
        public String desc;
        public String enterpriseId;
        public String id;
        public String name;
        public String parentId;
        public ArrayList<Data> subList;
        public String updator;
        public long updatorDate;
        public String creator;
        public boolean isCheck;
        public boolean defaultCheck;
        public String treePath;

        /**
         * Builds a bare node with only id and name. subList stays null and both flags stay false,
         * so code that walks the tree must null-check subList.
         */
        public Data(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Sets every field except defaultCheck and treePath, which keep their defaults of false
         * and null.
         */
        public Data(long creatorDate, String desc, String enterpriseId, String id, String name, String parentId,
                    ArrayList<Data> subList, String updator, long updatorDate, String creator, boolean isCheck) {
            this.creatorDate = creatorDate;
            this.desc = desc;
            this.enterpriseId = enterpriseId;
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.subList = subList;
            this.updator = updator;
            this.updatorDate = updatorDate;
            this.creator = creator;
            this.isCheck = isCheck;
        }
    }
}
