package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

/**
 * One department of the company structure (Constants.DEPSTRUCT): its sub-departments and the user
 * ids of the colleagues directly in it.
 */
public class CompanyDepment extends Result {

    public Data data;

    public class Data {
        public ArrayList<Depaments> departments;
        public ArrayList<Integer> users;

        public class Depaments extends BaseSearch {
            public String id;
            public String name;
            public String parentId;
            public String treePath;
            /** "3" marks an unassigned group. */
            public String type;
            public boolean check;
            public boolean defaultCheck;
            public boolean select;
        }
    }
}
