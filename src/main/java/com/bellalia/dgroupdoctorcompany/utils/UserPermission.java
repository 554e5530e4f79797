/*
 * Tells whether the app lacks any of a set of runtime permissions by checking each one against the
 * application context with ContextCompat.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class UserPermission
{

	private final Context mContext;

	public UserPermission(Context context)
	{
		// Keeps the application context, so an instance never holds on to an Activity passed in.
		this.mContext = context.getApplicationContext();
	}

	/**
	 * 判断是否缺少权限
	 */
	public boolean lacksPermissions(String... permissions)
	{
		boolean flag = false;
		String permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
		mContext.checkCallingOrSelfPermission(permission);
		// Stops at the first denied permission and returns true; an empty argument list returns
		// false, meaning nothing is reported missing.
		for (String perm : permissions)
		{
			if (lacksPermission(perm))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}

	// 判断是否缺少权限
	private boolean lacksPermission(String permission)
	{
		// Only PERMISSION_DENIED counts as lacking; the check runs against the app's own granted
		// permissions.
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
	}

}
