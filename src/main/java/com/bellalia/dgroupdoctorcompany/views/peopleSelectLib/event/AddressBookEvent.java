/*
 * Holds a mode string, an integer type and a list of address book models, which starts empty.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.event;

import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.model.AddressBookModel;

import java.util.ArrayList;
import java.util.List;

public class AddressBookEvent {
	public String mode ;
	public int type;
	public List<AddressBookModel> mList = new ArrayList<>();
	
}
