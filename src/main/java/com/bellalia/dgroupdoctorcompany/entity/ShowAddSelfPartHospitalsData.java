/*
 * Extends Result with nested data whose pageData list holds ShowAddSelfPartHospitals entries, each
 * an id and a name.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class ShowAddSelfPartHospitalsData extends Result {
    public class Data {
        public ArrayList<ShowAddSelfPartHospitals> pageData;
    }

    public Data data;
}
