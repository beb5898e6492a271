/*
 * Responds to the system date-changed and time-changed broadcasts by refreshing the owning
 * NotificationService's daily data and starting a location request through its mLocationClient.
 * Both actions run the same steps.
 */
package com.valrora.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DateTimeReceiver extends BroadcastReceiver {
	final NotificationService service;
	
	/**
	 * Keeps the service so that onReceive can call its members directly.
	 */
	DateTimeReceiver(NotificationService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    
	    if (action.equals(Intent.ACTION_DATE_CHANGED)) {
	    	service.dailyDataUpdate(context);
	    	service.mLocationClient.start();
		    service.mLocationClient.requestLocation();
	    }else if (action.equals(Intent.ACTION_TIME_CHANGED)){
	    	service.dailyDataUpdate(context);
	    	service.mLocationClient.start();
		    service.mLocationClient.requestLocation();
	    }
	}

}
