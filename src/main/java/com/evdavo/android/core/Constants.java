package com.evdavo.android.core;

/**
 * Static global constant values used within the EvdaVo Application.
 */
public class Constants {
  
  /** Enables logging. */
  public static final boolean ENABLE_LOGGING = false;
  
  /** The key used for encrypting data. */
  public static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
  
  /** The Micro price conversion. */
  public static final double MICROS_PER_PRICE = 1.0E6D;
  
  /** The length of a universal unique identifier. */
  public static final int UUID_LENGTH = 64;
  
  /** The interval between On Air Scanner calls in milliseconds. */
  public static final long SCANNER_INTERVAL = 15000L;
  
  /** The number of milliseconds in a 30 second interval. */
  public static final long THIRTY_SECONDS = 30000L;
  
  /** The Code used for Billing Activity results. */
  public static final int BILLING_REQUEST_CODE = 38914;

}
