/*
 * Extends Result with data as a list of LitterAction records from the db entity package.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAction;

import java.util.ArrayList;

public class LitterAppActionServer extends Result{
	public ArrayList<LitterAction> data;
}
