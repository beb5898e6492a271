/*
 * Starts NotificationService for every broadcast it receives; the intent's action and extras are
 * not read.
 */
package com.valrora.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class ServiceBroadcastReceiver extends BroadcastReceiver {

    public LocationClient mLocationClient = null;
    private String city = null;
    private List weathers = new ArrayList();

    @Override
    public void onReceive(Context context, Intent intent) {
        //当Receiver被调用时，开启service
        Log.i("ServiceBroadcastReceiver", "startNotification0");

        startNotificationService(context);

    }

    public void startNotificationService(Context context) {

        Log.i("ServiceBroadcastReceiver", "startNotification");
        //开启NotificationService
        Intent i = new Intent();
        i.setClass(context, NotificationService.class);
        // Starting a service that is already running calls its onStartCommand again, which
        // replaces the location client with a new one.
        context.startService(i);
    }

}
