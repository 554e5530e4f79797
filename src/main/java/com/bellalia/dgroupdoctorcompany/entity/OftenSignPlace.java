/*
 * Extends Result with a Data wrapper whose pageData lists OftenSinPlace records from the db entity
 * package.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.OftenSinPlace;

import java.util.ArrayList;

public class OftenSignPlace extends Result{
	public Data data;

	public class Data {

		public ArrayList<OftenSinPlace> pageData;

	}
}
