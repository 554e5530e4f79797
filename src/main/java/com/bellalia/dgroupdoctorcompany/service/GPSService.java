/*
 * Runs as a started Android service that obtains a location fix. On creation it checks the
 * network, reads the last known GPS location and then the network location, and registers itself
 * for GPS status events and for location updates from both providers. The first update that
 * arrives while a network is available is shown in a toast, and then every listener is removed, so
 * one fix ends the tracking. onDestroy removes the same listeners, and the service cannot be
 * bound.
 */
package com.bellalia.dgroupdoctorcompany.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.ToastUtil;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.FROYO)
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class GPSService extends Service implements GpsStatus.Listener,LocationListener
{
	public class ReceiveMessage
	{
		public String strPhoneNum;
		public int iSimid;
	}
	// Set from the GPS provider's state each time listeners are registered, and set back to true
	// after a fix.
	private boolean mGpsProviderEnable = true;
	
	private ArrayList<ReceiveMessage> mReceiveMessages = new ArrayList<ReceiveMessage>();
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Registration runs only here, and onCreate runs once per service instance, so starting a
		// service that is already running does not register again.
		handleGetGpsPosition(this);
	}
	@Override
	public void onDestroy() 
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Needed when the service stops before any fix arrives, because onLocationChanged only
		// unregisters after a fix.
		locationManager.removeUpdates(this);
		locationManager.removeGpsStatusListener(this);
		super.onDestroy();
	}
	@Override
	@Nullable
	public IBinder onBind(Intent arg0) {
		
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}
	
	private void handleGetGpsPosition(Context pContext)
	{
			// Without a network nothing is registered.
			if(!NetUtil.checkNetworkEnable(this))
				return;
			
			TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
			String simiID = telephonyManager.getDeviceId();
			
			
			LocationManager locationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
			// The flag is reset before the check, so it reflects this registration and not an
			// earlier one.
			mGpsProviderEnable = true;
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mGpsProviderEnable = false;
	        String provider = LocationManager.GPS_PROVIDER;
	        
	        //使用gps得到Location对象
	        Location location = locationManager.getLastKnownLocation(provider);
	        double fLat;
	        double fLong;
	        System.out.println("fLat..."+"GPSService--"+mGpsProviderEnable);
	        if(location!=null)
	        {
	        	fLat = location.getLatitude();
	        	 fLong= location.getLongitude();
	        	 System.out.println("fLat11"+"GPSService--"+fLat);
	        }
	        else
	        {
	        	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);// 网络
	        	if(location!=null)
	        	{
	        		fLat = location.getLatitude();
	        		fLong= location.getLongitude();
					System.out.println("fLat22"+"GPSService--"+fLat);
				}
	        }
	        locationManager.addGpsStatusListener(this);
	        // A minimum time and distance of zero ask for updates as often as the provider
	        // delivers them. Both providers feed the same onLocationChanged, so whichever reports
	        // first ends the tracking.
	        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}
	
	// Status events are received but not acted on.
	@Override
	public void onGpsStatusChanged(int arg0) 
	{
	}
	@Override
	public void onLocationChanged(Location location) 
	{
		// Same guard as at registration.
		if(!NetUtil.checkNetworkEnable(this))
			return;
        double fLat = location.getLatitude();
        double fLong= location.getLongitude();
        System.out.println("fLat"+"GPSService--"+fLat);
        ToastUtil.showToast(this, "GPSService---"+fLat);
        
        final LocationManager locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);

		// After this point no further updates arrive until the service is created again.
		locationManager.removeUpdates(this);
	    locationManager.removeGpsStatusListener(this);
	    if(!mGpsProviderEnable)
	    	mGpsProviderEnable = true;
	}

	// Provider changes after registration are ignored, so mGpsProviderEnable is not updated when
	// the user turns GPS on or off.
	@Override
	public void onProviderDisabled(String arg0) 
	{
		
	}

	@Override
	public void onProviderEnabled(String arg0) 
	{
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
	{
		
	}
	
}
