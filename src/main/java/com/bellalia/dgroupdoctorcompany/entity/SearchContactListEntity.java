/*
 * Extends Result and declares only an empty inner class, so it adds no data.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class SearchContactListEntity extends Result {
    public class SearchContactEntity {


    }
}
