/*
 * Title record that equals another only when both have the same non-empty id; an empty id never
 * matches, not even its own record.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

public class CompanysTitle {
    public String id;
    public String name;
    public String parentDept;

    @Override
    public boolean equals(Object o) {
        CompanysTitle title = (CompanysTitle) o;
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(title.id) && title.id.equals(id);
    }

}
