/*
 * Reports whether the device has an active Wi-Fi or mobile connection, and counts a connection
 * that is still being set up as online.
 */
package sweet.snappy.faces.filters.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
  ConnectivityManager connectivityManager;
  boolean connected = false;
  Context context;

  public NetworkChecker(Context context) {
    this.context = context;
  }

  public boolean isOnline() {
    try {
      connectivityManager = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo networkInfo = connectivityManager
              .getActiveNetworkInfo();
      // Reset on each call so an earlier result is not reused. An exception thrown before this
      // point returns the previous call's value instead.
      connected = false;

      // A null active network means no connection. Any other network type, such as Ethernet, also
      // yields false.
      if (networkInfo != null) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.isConnectedOrConnecting())
          connected = true;
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isConnectedOrConnecting())
          connected = true;

      } else
        connected = false;


      return connected;
    } catch (Exception e) {
      return connected;
    }


  }

}
