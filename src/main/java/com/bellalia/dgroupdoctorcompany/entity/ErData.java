/*
 * Result subtype whose data wraps a single url string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ErData extends Result{

    public Datas data;


 public class Datas {
        public String url;
    }
}
