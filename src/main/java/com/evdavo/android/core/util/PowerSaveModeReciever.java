/*
 * Broadcast receiver that shows an "onReceive" toast on each broadcast and checks power-saving
 * state. On Samsung devices, the first broadcast in a process registers a settings observer that
 * reacts to changes in two power-saver settings. On API 21 and later it also queries
 * PowerManager.isPowerSaveMode directly.
 */
package com.evdavo.android.core.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class PowerSaveModeReciever extends WakefulBroadcastReceiver {

  /** Whether the settings observer is registered; one observer serves every broadcast. */
  private static boolean observerRegistered;

  public PowerSaveModeReciever() {
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onReceive(final Context context, Intent intent) {
    Log.d(getClass().getName(), String.format("onReceive(context = [%s], intent = [%s])", context, intent));
    Toast.makeText(context, "onReceive", Toast.LENGTH_LONG).show();
    String deviceManufacturer = Build.MANUFACTURER;

    Log.i("manufacturer", deviceManufacturer);

    // Compared case-insensitively with the reported manufacturer. Observes all system settings and
    // their descendants, from the first broadcast on.
    if (deviceManufacturer.equalsIgnoreCase("samsung") && !observerRegistered) {
      // The flag is set before registering so later broadcasts skip this block. It is static, so
      // every receiver instance shares it for the life of the process.
      observerRegistered = true;
      final ContentResolver contentResolver = context.getContentResolver();
      contentResolver.registerContentObserver(
              Settings.System.CONTENT_URI, true,
              new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                  super.onChange(selfChange, uri);
                  String settingsUri = uri.getPath();
                  // Keeps the last path segment of the changed setting's URI, so a path ending in
                  // /psm_switch gives psm_switch; a path with no slash is kept whole.
                  String settingsUriEnd = settingsUri.substring(settingsUri.lastIndexOf("/") + 1, settingsUri.length());

                  if (settingsUriEnd.equals("user_powersaver_enable") || settingsUriEnd.equals("psm_switch")) {
                    // Reads the current value of whichever of the two settings changed, for
                    // comparison with "1".
                    String psm_mode = Settings.System.getString(contentResolver, settingsUriEnd);
                    if (psm_mode.equals("1")) {
                      //It's on
                    } else {
                      // It's Off
                    }
                  }
                }
              });

    }
    // isPowerSaveMode exists only from API 21, so older devices skip the query.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      if (pm.isPowerSaveMode()) {
        //Device is in Powersave mode
      } else {
        //Device is not in Powersave mode
      }
    }

  }
}
