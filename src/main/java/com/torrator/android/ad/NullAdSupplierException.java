/*
 * Unchecked exception thrown when an ad manager service has no supplier to build managers from.
 */
package com.torrator.android.ad;

public class NullAdSupplierException extends RuntimeException {

  public NullAdSupplierException(String msg) {
    // The message is passed straight to RuntimeException.
    super(msg);
  }
}
