/*
 * Recovers the show entity array stored under Extra.SHOW_ENTITIES, or null when that extra is
 * absent.
 */
package com.evdavo.android.core.util;

import android.content.Intent;

import com.evdavo.android.core.Extra;
import com.evdavo.android.core.model.api.ShowEntity;

import java.util.Arrays;

public class IntentUtil {

  public static ShowEntity[] getShowEntitiesFromIntent(Intent intent) {
    ShowEntity[] showEntities = null;
    Object[] serialShowEntities = (Object[]) intent.getSerializableExtra(Extra.SHOW_ENTITIES);
    if (serialShowEntities != null) {
      // A deserialized array may come back typed as Object[], and copying it into a ShowEntity[]
      // restores the element type.
      showEntities = Arrays.copyOf(serialShowEntities, serialShowEntities.length, ShowEntity[].class);
    }
    return showEntities;
  }
}
