/*
 * Broadcast receiver that, on each broadcast, asks ConnectivityManager for the active network and
 * prints what it finds to standard output. It keeps no state and notifies nothing else.
 */
package org.cocos2dx.lib2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {  
    @Override  
    public void onReceive(Context context, Intent intent) {  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  

        // A null result means there is no active network, which is reported as unavailable.
        if(activeNetInfo != null) {  
            System.out.println("--Network Type  = " + activeNetInfo.getTypeName());  
            System.out.println("--Network State = " + activeNetInfo.getState());  
  
			// An active network may exist without being connected, for example while connecting;
			// then only its type and state are printed.
			if (activeNetInfo.isConnected()) {
				System.out.println("--bxm Network connected");
			}
        } else {  
            System.out.println("--bxm Network unavailable");  
        }  
    }  
}
