/*
 * Two static helpers that show long toasts filling the screen, offset 200 pixels vertically. One
 * adds an image to the platform toast, and the other uses a custom layout.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;

public class ImageToast {
	/** 生成带图片的Toast */
	public static void showImageToast(Context context){
		// 带图片的Toast
		Toast toast = Toast.makeText(context, "带图片的Toast", Toast.LENGTH_LONG);
		// Relies on the platform toast view being a LinearLayout. The image goes in at index 0 so
		// it sits before the fixed text.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(R.drawable.ic_default_head);
		toastView.addView(imageCodeProject, 0);
		toast.setGravity(Gravity.FILL, 0, 200);
		toast.show();
	}
	
	/**
	 * Builds the toast from the toast_addimage layout instead of the platform one. The application
	 * instance supplies both the inflater and the Toast, so no activity is needed.
	 */
	public static void makeToast(Context context){  
	    LayoutInflater inflater = (LayoutInflater) 
	    CompanyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    RelativeLayout.LayoutParams layoutParams = 
	    new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,  
	    		RelativeLayout.LayoutParams.FILL_PARENT);  
	    View v = inflater.inflate(R.layout.toast_addimage, null);  
	     
	    Toast toastStart = new Toast(CompanyApplication.getInstance());  
	    toastStart.setGravity(Gravity.FILL, 0, 200);  
	    toastStart.setDuration(Toast.LENGTH_LONG);  
	    toastStart.setView(v);  
	    toastStart.show();  
	}
}
