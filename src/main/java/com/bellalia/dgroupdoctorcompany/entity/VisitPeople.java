/*
 * Identifies a visited person by id so that instances can be compared; phone, picture and name
 * play no part in equality.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

public class VisitPeople {
    public String id;
    public String telephone;
    public String headPic;
    public String name;

    @Override
    public boolean equals(Object o) {
        if(o instanceof VisitPeople){
            VisitPeople visitPeople = (VisitPeople) o;
            // Both ids must be non-empty and equal. A null or empty id on either side gives false,
            // so such an instance matches nothing, including itself, in contains or indexOf.
            if(!TextUtils.isEmpty(this.id)&&!TextUtils.isEmpty(visitPeople.id)){
                if(visitPeople.id.equals(this.id)){
                    return true;
                }
            }
        }
        return false;
    }
}
