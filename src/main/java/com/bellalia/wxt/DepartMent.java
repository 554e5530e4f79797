/*
 * Holds a department's name, id and removable flag; two instances are equal only when both ids are
 * non-empty and identical.
 */
package com.bellalia.wxt;

import android.text.TextUtils;

public class DepartMent {
    public  String name;//部门名
    public  String id;//部门id
    public  int select;//1，无法剔除的部门，0，可以剔除的部门

    @Override
    public boolean equals(Object o) {
        DepartMent other = (DepartMent)o;
        if (TextUtils.isEmpty(other.id)||TextUtils.isEmpty(id))
            return false;
        return id.equals(other.id);
    }
}
