/*
 * Single callback that hands a list of BaseSearch items back from a search view.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;

import java.util.List;

public interface OnSearchViewBackListener {

    void onSearchBack( List<BaseSearch> list);
}
