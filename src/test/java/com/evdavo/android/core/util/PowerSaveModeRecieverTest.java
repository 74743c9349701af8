/*
 * Sends the power-save-mode broadcast to the application and idles the main looper so the receiver
 * handles it. The first test expects its toast to read onReceive. The second sets the manufacturer
 * to samsung, sends the broadcast twice, and expects one content observer on the system settings
 * URI.
 */
package com.evdavo.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The manifest's power-save receiver answers the system's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveModeRecieverTest {

  @Test
  public void answersThePowerSaveModeBroadcast() {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    // The broadcast is delivered on the main looper, so the looper is idled before the toast is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("onReceive", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void onASamsungDeviceOneSettingsObserverServesEveryBroadcast() {
    ShadowBuild.setManufacturer("samsung");
    for (int i = 0; i < 2; i++) {
      RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
      shadowOf(Looper.getMainLooper()).idle();
    }
    // After two broadcasts there must be one observer, so the second must not register another.
    assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .getContentObservers(Settings.System.CONTENT_URI).size());
  }
}
