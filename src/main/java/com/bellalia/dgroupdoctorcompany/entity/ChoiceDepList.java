/*
 * Result subtype wrapping a single ChoiceDep node as its data.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ChoiceDepList extends Result {

    public ChoiceDep data;

}
