package com.evdavo.android.core.task.billing;

import android.content.Context;

import com.evdavo.android.core.model.product.ConsumablePurchase;
import com.evdavo.android.core.service.ProductService;

/**
 * Consumes a purchase
 */
public class ConsumePurchaseTask extends ProductTask<ConsumablePurchase, ConsumablePurchase[]>
{
	/**
	 * The default message to use for this task
	 */
	public static final String DEFAULT_MESSAGE = "Completing Purchase";

	/**
	 * Creates the ConsumePurchaseTask
	 * 
	 * @param context
	 */
	public ConsumePurchaseTask(Context context)
	{
		super(context);

		// Message shown while the task runs.
		this.setDefaultMessage(DEFAULT_MESSAGE);
	}

	@Override
	protected ConsumablePurchase[] onReady(ProductService productService, ConsumablePurchase... params)
	{
		// consume the purchase
		productService.consumePurchases(params);
		// The same array that was passed in is returned, so the caller gets back exactly the
		// purchases it asked to consume.
		return params;
	}

	/**
	 * Nothing is done here; the task result is null when billing never connects.
	 */
	@Override
	protected void onFailedToConnect()
	{
		// do nothing for now
	}
}
