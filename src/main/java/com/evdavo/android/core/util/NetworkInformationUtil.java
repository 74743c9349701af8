/*
 * Reports connectivity through the platform ConnectivityManager and answers false instead of
 * failing when the service or network is missing.
 */
package com.evdavo.android.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInformationUtil {

  private NetworkInformationUtil() {
  }

  /**
   * True when there is an active network that is connected (needs ACCESS_NETWORK_STATE).
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getSystemService can return null; that counts as no network.
    if (connectivityManager == null) {
      return false;
    }

    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }
}
