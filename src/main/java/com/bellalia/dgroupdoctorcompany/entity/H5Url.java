/*
 * Extends Result with one public String field, url.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class H5Url extends Result {

    public String url;
}
