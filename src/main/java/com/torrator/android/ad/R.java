package com.torrator.android.ad;

public final class R {

  private R() {
    // prevent instantiating
  }
}
