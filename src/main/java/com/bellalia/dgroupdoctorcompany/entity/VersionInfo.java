/*
 * Extends Result with nested data describing a version: id, name, code, info, version string,
 * download url and device.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class VersionInfo extends Result{
    public class Data{
        public int id;
        public String name;
        public String code;
        public String info;
        public String version;
        public String downloadUrl;
        public String device;
    }
    public Data data;

}
