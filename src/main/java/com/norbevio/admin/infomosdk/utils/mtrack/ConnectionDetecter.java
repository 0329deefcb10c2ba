/*
 * Wraps an Android Context to answer two device questions: whether the active network reports
 * itself connected, and whether the screen size class is large or bigger.
 */
package com.norbevio.admin.infomosdk.utils.mtrack;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetecter 
{
    private Context _context;
    
    public ConnectionDetecter(Context context){
        this._context = context;
    }
    
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo info = connectivity.getActiveNetworkInfo();
          // A null NetworkInfo means there is no active network, so both no network and one not
          // yet connected yield false.
          if (info != null) 
              if (info.isConnected()) 
                  return true;
          return false;
    }


    public boolean isTablet() {
        return (_context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
