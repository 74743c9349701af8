package com.evdavo.android.core.util;

import android.graphics.drawable.Drawable;

/**
 * Action that is run with a fetched drawable.
 */
public interface FetchDrawableAction {
  /**
   * Receives the drawable once a fetch completes.
   */
  void run(Drawable drawable);
}
