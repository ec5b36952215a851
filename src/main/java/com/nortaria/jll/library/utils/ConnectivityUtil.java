/*
 * Reports whether the mobile or Wi-Fi network is connected or connecting and, on request, shows a
 * one-button dialog saying a connection is required.
 */
package com.nortaria.jll.library.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

	public static final Boolean IS_RELEASE = true;
	public static final Boolean BYPASS_ENABLED = false;
	
	
	/**
	 * The Boolean argument is unboxed only when no network qualifies, so a null there throws at
	 * that point.
	 */
	public static Boolean isConnected(Activity activity, Boolean showAlertIfNotConnected) {
				
		ConnectivityManager cnnMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// either network may be absent on a device
		NetworkInfo mobileInfo = cnnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cnnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
   	// A network still in the CONNECTING state counts as available, so true can come back before
   	// data can flow; no other network type is checked.
   	if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
   	    (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTING) ||
   	    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTING) || 
   	    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
		return true;
    } else {
        if (showAlertIfNotConnected) {
        	// show() does not block, so false is returned before the user taps Ok.
        	new AlertDialog.Builder(activity)
            .setMessage("An active internet connection is required to use this application.")
            .setTitle("Network Error")
            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
    	        // The empty handler lets the button simply close the dialog.
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	        }})
            .show();
    			}
    		}
    	return false;
    }
}
