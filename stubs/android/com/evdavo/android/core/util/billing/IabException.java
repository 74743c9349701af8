// Stand-in for the Play in-app billing client's IabException, which is not available here. The real
// client throws it when the store cannot be queried; the stand-in never does.
package com.evdavo.android.core.util.billing;

public class IabException extends Exception {

	private static final long serialVersionUID = 1L;
}
