// Stand-in for the Play in-app billing client (IabHelper), which is not available here. It talks to
// no store and checks no licence key. It answers unpaid: nothing is owned and a purchase flow fails
// with no Purchase, unless a test has called setOwnedForTest. Every callback is posted on the main
// looper, never made inside the call. Only the members the app calls, plus setOwnedForTest.
package com.evdavo.android.core.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class IabHelper {

	private static final String TAG = "IabHelper";

	/**
	 * The SKUs the user owns, shared by every helper as the store's records are. Only
	 * setOwnedForTest changes it.
	 */
	private static final Set<String> ownedSkus = new CopyOnWriteArraySet<>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private boolean debugLog;

	/** Set by dispose; callbacks still pending are then dropped. */
	private volatile boolean disposed;

	/**
	 * @param context the app's context
	 * @param base64PublicKey the app's licence key; the stand-in ignores it
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: records that the user has paid for sku (owned true), or takes it back
	 * (owned false). An owned SKU shows as a purchased Purchase in queryInventory, and a purchase
	 * flow for it reports success with that Purchase.
	 */
	public static void setOwnedForTest(String sku, boolean owned) {
		if (owned) {
			ownedSkus.add(sku);
		} else {
			ownedSkus.remove(sku);
		}
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/**
	 * Setup always succeeds: the stand-in store is always there.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	/**
	 * Answers at once, on the calling thread, with a purchased Purchase for each owned SKU. The
	 * stand-in store has no product catalogue, so querySkuDetails and moreSkus add nothing.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		List<Purchase> purchases = new ArrayList<>();
		for (String sku : ownedSkus) {
			purchases.add(new Purchase(sku, Purchase.STATE_PURCHASED));
		}
		logDebug("queryInventory: owned " + ownedSkus);
		return new Inventory(purchases);
	}

	/**
	 * Opens no purchase screen. Reports success with a purchased Purchase if sku is owned,
	 * otherwise a failure with no Purchase.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
								   final OnIabPurchaseFinishedListener listener) {
		final boolean owned = ownedSkus.contains(sku);
		logDebug("launchPurchaseFlow: " + sku + (owned ? " owned" : " not paid"));
		post(new Runnable() {
			@Override
			public void run() {
				if (owned) {
					listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."),
							new Purchase(sku, Purchase.STATE_PURCHASED));
				} else {
					listener.onIabPurchaseFinished(new IabResult(false, "Purchase not made: " + sku + " was not paid for."), null);
				}
			}
		});
	}

	/**
	 * The stand-in starts no activity, so no activity result is its own.
	 *
	 * @return false
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		logDebug("dispose");
		disposed = true;
	}

	private void post(final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) {
					callback.run();
				}
			}
		});
	}

	private void logDebug(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
