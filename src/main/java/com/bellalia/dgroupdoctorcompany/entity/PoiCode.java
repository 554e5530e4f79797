/*
 * Identifies a place category by its NEW_TYPE string so that instances can be compared.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

public class PoiCode {
    public String bigType;
    public String NEW_TYPE;

    @Override
    public boolean equals(Object o) {
        if(o instanceof PoiCode){
            PoiCode poiCode = (PoiCode) o;
            // Equality needs a non-empty NEW_TYPE on both sides, and bigType is ignored. An
            // instance with a null or empty NEW_TYPE therefore never equals anything, including
            // itself, in calls such as contains or indexOf.
            if(!TextUtils.isEmpty(poiCode.NEW_TYPE)&&!TextUtils.isEmpty(this.NEW_TYPE)){
                if(poiCode.NEW_TYPE.equals(this.NEW_TYPE)){
                    return true;
                }
            }
        }
        return false;
    }
}
