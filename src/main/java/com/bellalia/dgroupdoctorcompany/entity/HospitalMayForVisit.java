/*
 * Extends Result with a Data payload that sorts HospitalInfo records into lists:
 * system-recommended, same-city, nationwide, and a paged list. HospitalInfo is a Serializable
 * record that can be copied through Java object streams. It is compared by whichever of four
 * identifiers both sides have filled, with a constant hash to match. Data and HospitalInfo are
 * static nested classes, so other types can hold a HospitalInfo without a HospitalMayForVisit
 * instance.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class HospitalMayForVisit extends Result {

    public Data data;

    public static class Data {
        public ArrayList<HospitalInfo> possible; // 系统推荐的

        public ArrayList<HospitalInfo> city;  // 同城的

        public ArrayList<HospitalInfo> country;  // 全国的

        public ArrayList<HospitalInfo> pageData;

        public static class HospitalInfo extends BaseSearch implements Serializable {

            public int types;  // 0--手动添加   1--系统推荐   2--已有的   3-- 同城的   4--全国的

            @Expose
            @SerializedName("id")
            public String hid;
            public String name;
            public String level;
            public String code;

            public String address;
            public String city;
            public String country;
            public String companyHospitalId;

            public String hospitalId;
            public String sourceId;
            public String hospitalCode;
            public int status;
            public double lat;

            public double lng;
            public String updatorDate;
            public int count;

            public int select; // 0-- 是否选中

            public HospitalInfo() {
                try {
                    deepCopy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Writes this object to an in-memory byte array with Java serialization and reads it
             * back, giving a new, independent object graph. readObject does not run this class's
             * constructor. A non-Serializable value reachable from the fields makes the write
             * throw.
             */
            public Object deepCopy() throws Exception {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(this);
                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                ObjectInputStream ois = new ObjectInputStream(bis);
                return ois.readObject();
            }

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof HospitalInfo) {
                    HospitalInfo o = (HospitalInfo) obj;
                    if ((!TextUtils.isEmpty(this.hospitalId) && !TextUtils.isEmpty(o.hospitalId) && o.hospitalId.equals(this
                            .hospitalId))
                            || (!TextUtils.isEmpty(this.hid) && !TextUtils.isEmpty(o.hid) && o.hid.equals(this.hid))
                            || (!TextUtils.isEmpty(this.companyHospitalId) && !TextUtils.isEmpty(o.companyHospitalId) &&
                            o.companyHospitalId.equals
                                    (this
                                            .companyHospitalId)) || (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(o.name) &&
                            o.name.equals(this.name))) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Constant, because equals may match on any one of several fields, so no single
             * field can decide the hash without splitting records that compare equal.
             */
            @Override
            public int hashCode() {
                return 0;
            }
        }
    }
}
