/*
 * Callback carrying a show/hide flag and the selected-medicine map keyed by string.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import com.bellalia.dgroupdoctorcompany.entity.MedicineEntity;

import java.util.HashMap;

public interface ChoiceItemNumInterface {
	public void isShow(boolean item);

	public void getList(HashMap<String, MedicineEntity> select_medicine);

}
