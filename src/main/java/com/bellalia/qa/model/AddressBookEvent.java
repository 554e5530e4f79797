/*
 * Event carrying a type, a mode and address-book entries; mList starts as an empty list, not null.
 */
package com.bellalia.qa.model;

import java.util.ArrayList;
import java.util.List;

public class AddressBookEvent {
    public int type;
    public String mode;
    public List<AddressBookModel> mList = new ArrayList<AddressBookModel>();
}
