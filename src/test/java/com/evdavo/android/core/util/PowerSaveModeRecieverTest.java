package com.evdavo.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the manifest's power-save receiver answers the system's broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveModeRecieverTest {

  @Test
  public void answersThePowerSaveModeBroadcast() {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("onReceive", ShadowToast.getTextOfLatestToast());
  }
}
