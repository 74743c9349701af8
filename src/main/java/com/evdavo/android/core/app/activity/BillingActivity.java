/*
 * Adds in-app billing to an activity through an IabHelper created in onCreate and disposed in
 * onDestroy. After setup succeeds, a background task fetches the available products into a cache.
 * Subclasses read that cache through getInAppProductsFromCache and are told about it through
 * onInAppProductsCacheAvailable. attemptPurchase starts the purchase flow. A finished purchase is
 * consumed by a ConsumePurchaseTask, the result is shown in a dialog, and a purchase-made
 * broadcast is sent. The PurchaseReceiver registered in onCreate picks that broadcast up and calls
 * purchaseMade, which by default refreshes the product cache.
 */
package com.evdavo.android.core.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.alretia.android.commons.task.CallBackAsyncTask;
import com.alretia.android.commons.task.TaskCallBackListener;
import com.alretia.android.commons.task.progress.DialogProgressHandler;
import com.alretia.android.commons.weak.WeakTaskCanceler;
import com.evdavo.android.core.R;
import com.evdavo.android.core.app.BroadcastUtil;
import com.evdavo.android.core.model.product.ConsumablePurchase;
import com.evdavo.android.core.model.product.InAppProduct;
import com.evdavo.android.core.model.product.InAppProductType;
import com.evdavo.android.core.service.ProductService;
import com.evdavo.android.core.service.exception.ServiceException;
import com.evdavo.android.core.task.billing.ConsumePurchaseTask;
import com.evdavo.android.core.util.AlertDialogUtil;
import com.evdavo.android.core.util.CrashUtil;
import com.evdavo.android.core.util.Log;
import com.evdavo.android.core.util.NetworkInformationUtil;
import com.evdavo.android.core.util.StringResourceUtil;
import com.evdavo.android.core.util.billing.IabHelper;
import com.evdavo.android.core.util.billing.IabResult;
import com.evdavo.android.core.util.billing.Purchase;

public class BillingActivity extends ExitAwareActivity {

    /** the weak task canceler */
    private final WeakTaskCanceler weakTaskCanceler = new WeakTaskCanceler();

    /** the {@link IabHelper} instance */
    private IabHelper iabHelper;

    /** the broadcast receiver */
    private BroadcastReceiver receiver;

    /** cached in app products */
    private InAppProduct[] inAppProductsCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iabHelper = new IabHelper(
                getApplicationContext(),
                getResources().getString(R.string.license_key));
        iabHelper.enableDebugLogging(false);

        // register a receiver for purchaseMade calls
        receiver = new PurchaseReceiver();
        // Registered here and unregistered in onDestroy; it receives the broadcast sent after a
        // purchase is consumed, including one sent by this same activity.
        BroadcastUtil.registerReceiver(
                this,
                BroadcastUtil.getPurchaseMadeIntentAction(getApplicationContext()),
                receiver);

        // cache the in-app products
        cacheInAppProducts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if we have in-app purchase support, try to have it handle the activity result
        if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // super only sees results that an existing helper declines; when the helper handles
            // the result, or is null, the else branch logs instead.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(getClass().getSimpleName(), "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onDestroy() {
        // Every product-caching task registered through add is handed to the canceler's cleanUp
        // before the helper is disposed.
        weakTaskCanceler.cleanUp();

        BroadcastUtil.unregisterReceiver(this, receiver);

        // dispose iab helper
        if (iabHelper != null) {
            iabHelper.dispose();
            // Nulling the field matters because the setup callback, onActivityResult and
            // cacheInAppProducts all check for null before using the helper.
            iabHelper = null;
        }

        super.onDestroy();
    }

    /**
     * @return the IABHelper
     */
    public IabHelper getIabHelper() {
        return iabHelper;
    }

    /**
     * Called when a purchase is successfully made.
     *
     * @param inAppProduct  the purchased product
     * @param consumablePurchase  the ConsumablePurchase
     */
    public void purchaseMade(InAppProduct inAppProduct, ConsumablePurchase consumablePurchase) {
        // refresh the in app products cache
        cacheInAppProducts();
    }

    /**
     * Caches the list of in-app product details.
     */
    protected void cacheInAppProducts() {
        // only attempt to retrieve the product listing if IAB is set up and the network is available
        if (NetworkInformationUtil.isNetworkAvailable(getApplicationContext()) && iabHelper != null) {
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // The helper is checked again inside the callback because onDestroy may have
                    // disposed and nulled it by the time setup reports back.
                    if (result.isSuccess() && iabHelper != null) {
                        // start asynchronous task
                        final CacheAvailableProductsTask cacheAvailableProductsTask =
                                new CacheAvailableProductsTask(iabHelper);
                        // Registering the task lets onDestroy's cleanUp deal with it.
                        weakTaskCanceler.add(cacheAvailableProductsTask);

                        cacheAvailableProductsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        }
    }

    /**
     * @return the cached {@link InAppProduct} array.
     */
    protected InAppProduct[] getInAppProductsFromCache() {
        // Null until the first CacheAvailableProductsTask succeeds; afterwards holds the most
        // recent product array.
        return inAppProductsCache;
    }

    /**
     * @param sku the sku to query
     * @return {@link InAppProduct} instance for a particular cached {@link InAppProduct}; null if one could not be found.
     */
    private InAppProduct getInAppProductBySku(String sku) {
        // Does a linear scan matching on the product type's sku. It returns null while the cache
        // is not loaded, so the purchase broadcast can carry a null product.
        if (inAppProductsCache != null) {
            for (final InAppProduct inAppProduct : inAppProductsCache) {
                if (inAppProduct.getInAppProductType().getSku().equals(sku)) {
                    return inAppProduct;
                }
            }
        }

        return null;
    }

    /**
     * Attempt a purchase of an in-app product.
     *
     * @param inAppProductType  {@link InAppProductType} to purchase.
     */
    protected void attemptPurchase(InAppProductType inAppProductType) {
        // attempt the purchase.
        try {
            // The purchase result reaches PurchaseCompletedListener once onActivityResult passes
            // the returned data to the helper.
            iabHelper.launchPurchaseFlow(
                    this,
                    inAppProductType.getSku(),
                    38914,
                    new PurchaseCompletedListener());
        } catch (RuntimeException e) {
            // report the failure and let the user know something went wrong
            CrashUtil.sendLogs(e);
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
            // Any runtime failure starting the flow is reported through CrashUtil and the log, and
            // the user sees only a generic error toast.
            Toast.makeText(
                    getApplicationContext(),
                    R.string.error_unexpected,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from CacheAvailableProductsTask.doInBackground, so overrides run on a worker thread,
     * not the main thread.
     */
    protected void onInAppProductsCacheAvailable() {
        // do nothing by default
    }

    /**
     * A listener to an operation when a purchase has been completed.
     */
    private class PurchaseCompletedListener implements IabHelper.OnIabPurchaseFinishedListener {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed result or a null purchase is only logged; nothing is consumed and no dialog
            // appears.
            if (result.isFailure() || purchase == null) {
                Log.i(getClass().getSimpleName(), result.getMessage());
            } else {
                // purchase made, consume it
                final ConsumablePurchase consumablePurchase = new ConsumablePurchase(
                        purchase,
                        InAppProductType.findBySku(purchase.getSku()));

                // The purchase is consumed right after it is made, with a progress dialog tied to
                // this activity showing while the task runs.
                final ConsumePurchaseTask consumePurchaseTask =
                        new ConsumePurchaseTask(getApplicationContext());
                consumePurchaseTask.addProgressHandler(new DialogProgressHandler(BillingActivity.this));
                final Activity activity = BillingActivity.this;
                consumePurchaseTask.addTaskCallBackListener(new TaskCallBackListener<ConsumablePurchase[]>() {

                    @Override
                    public void onPostExecute(ConsumablePurchase[] consumablePurchases) {
                        // Only the first element is looked at, since a single purchase was passed
                        // to the task; a null or empty result shows no dialog and sends no
                        // broadcast.
                        if (consumablePurchases != null && consumablePurchases.length > 0) {
                            if (consumablePurchases[0].isSuccessfullyConsumed()) {
                                AlertDialogUtil.showDialog(
                                        activity,
                                        StringResourceUtil.getString(
                                                getApplicationContext(),
                                                R.string.msg_purchase_consume_success),
                                        StringResourceUtil.getString(
                                                getApplicationContext(),
                                                R.string.msg_ttl_thank_you));
                            } else {
                                displayErrorDialog();
                            }

                            // The broadcast carries the consumed purchase and the matching cached
                            // product under the same extra keys PurchaseReceiver reads. It is
                            // restricted by the app's broadcast permission.
                            final Intent consumePurchaseIntent = new Intent();
                            consumePurchaseIntent.setAction(BroadcastUtil.getPurchaseMadeIntentAction(BillingActivity.this.getApplicationContext()));
                            consumePurchaseIntent.putExtra("extra_consumable_purchase", consumablePurchases[0]);
                            consumePurchaseIntent.putExtra(
                                    "extra_in_app_product",
                                    getInAppProductBySku(
                                            consumablePurchases[0].getInAppProductType().getSku()));

                            activity.sendBroadcast(consumePurchaseIntent, BroadcastUtil.getBroadcastPermission(activity));
                        }
                    }

                    @Override
                    public void onCancelled(ConsumablePurchase[] consumablePurchases) {
                        // A cancelled consume is treated as a failure.
                        displayErrorDialog();
                    }

                    private void displayErrorDialog() {
                        AlertDialogUtil.showErrorDialog(
                                activity,
                                StringResourceUtil.getString(
                                        getApplicationContext(),
                                        R.string.msg_purchase_consume_fail));
                    }
                });

                consumePurchaseTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        consumablePurchase);
            }
        }
    }

    /**
     * Responsible for receiving purchase intents.
     */
    private class PurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(BillingActivity.this.getClass().getSimpleName(), "Purchase received");

            // Unpacks the two serializable extras put in by the consume callback; either may be
            // null, for example the product when the cache was not loaded.
            final ConsumablePurchase consumablePurchase =
                    (ConsumablePurchase)intent.getSerializableExtra("extra_consumable_purchase");
            final InAppProduct inAppProduct =
                    (InAppProduct)intent.getSerializableExtra("extra_in_app_product");
            purchaseMade(inAppProduct, consumablePurchase);
        }
    }

    /**
     * Responsible for pulling in app products in a background task.
     *
     */
    private class CacheAvailableProductsTask extends CallBackAsyncTask<Void, Void> {

        /** the product service */
        private final ProductService productService;

        /**
         * ProductService is built around the same helper whose setup just succeeded.
         */
        public CacheAvailableProductsTask(IabHelper iabHelper) {
            this.productService = new ProductService(iabHelper);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The cache field is assigned from this worker thread and the hook is called right
            // after, so the hook sees the new array.
            try {
                // get all in app products from the product service
                inAppProductsCache = productService.retrieveAvailableProducts();

                // let the activity know that we have the product cache
                onInAppProductsCacheAvailable();
            } catch (ServiceException e) {
                // On a ServiceException the error is logged and the cache keeps its previous
                // value, which is null on the first run.
                Log.e(getClass().getSimpleName(), e.getMessage(), e);
            }

            return null;
        }
    }
}
