/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the Android connectivity service reached through the context given at construction.
 */
package com.allator.rockalpalo.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
	private Context mContext;
	
    public CheckInternetConnection(Context context){
        super();
        this.mContext = context;
    }
    
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
          // A missing connectivity service and a missing active network both lead to the false
          // result below.
          if (connectivity != null)
          {
              NetworkInfo info = connectivity.getActiveNetworkInfo();
              if (info != null && info.isConnectedOrConnecting())
              {
                  return true;
              }
 
          }
          return false;
    }
}
