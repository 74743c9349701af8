/*
 * Runs inside the billing task lifecycle. Once the base task has set up the billing helper, this
 * task asks the product service for pending purchases and, if any exist, consumes them all in one
 * call. The Boolean result is false when a ServiceException reaches the catch. A failed connection
 * is ignored and leaves the task result null.
 */
package com.evdavo.android.core.task.billing;

import android.content.Context;

import com.evdavo.android.core.model.product.ConsumablePurchase;
import com.evdavo.android.core.service.ProductService;
import com.evdavo.android.core.service.exception.ServiceException;
import com.evdavo.android.core.util.Log;

import java.util.List;

/**
 * Retrieves pending purchases and consumes the items
 */
public class ConsumePendingPurchasesTask extends ProductTask<Void, Boolean>
{
	/**
	 * Creates the ConsumePendingPurchasesTask
	 *
	 * @param context
	 */
	public ConsumePendingPurchasesTask(Context context)
	{
		super(context);
	}

	@Override
	protected Boolean onReady(ProductService productService, Void... params)
	{
		// Starts true so an empty pending list still counts as success.
		boolean result = true;

		try
		{

			// retrieve the pending purchases
			List<ConsumablePurchase> pendingPurchases = productService.retrievePendingPurchases();
			if(!pendingPurchases.isEmpty())
			{
				Log.d(this.getClass().getSimpleName(), "Purchases found. Starting consumption task.");
				productService.consumePurchases(pendingPurchases.toArray(new ConsumablePurchase[pendingPurchases.size()]));
			}
			else
			{
				Log.d(this.getClass().getSimpleName(), "No purchases found.");
			}

		}
		catch (ServiceException e)
		{
			Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
			result = false;
		}


		return result;
	}

	@Override
	protected void onFailedToConnect()
	{

		//do nothing, we're not picky

	}
}
