/*
 * Starts DoctorFriendActivity from the given context through an explicit intent that carries no
 * extras or flags.
 */
package com.bellalia.dgroupdoctorcompany.presenter;

import android.content.Context;
import android.content.Intent;

import com.bellalia.dgroupdoctorcompany.activity.DoctorFriendActivity;

public class AddressListPresenter {
	public void startAddressL(Context context){
		Intent intent=new Intent(context, DoctorFriendActivity.class);
		context.startActivity(intent);
	}
}
