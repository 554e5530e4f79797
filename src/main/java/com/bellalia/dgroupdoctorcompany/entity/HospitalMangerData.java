/*
 * Serializable record for one goods group: its id, name, title and int status, plus the
 * HospitalDes records it lists.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.dgroupdoctorcompany.entity.HospitalList.Data.HospitalDes;

import java.io.Serializable;
import java.util.ArrayList;

public class HospitalMangerData implements Serializable {

	public String goodsGroupId;
	public String goodsGroupName;
	public String goodsGroupTitle;
	public int status;
	public ArrayList<HospitalDes> hospitalList;

}
