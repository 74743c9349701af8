package com.evdavo.android.core;

/**
 * Enum containing types of ad units for EvdaVo.
 */
public enum AdUnitType {
  /**
   * This is the only unit type, used as TSLAdManagerService's type argument.
   */
  DEFAULT
}
