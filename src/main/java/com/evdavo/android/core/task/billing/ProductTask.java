package com.evdavo.android.core.task.billing;

import android.content.Context;

import com.evdavo.android.core.service.ProductService;
import com.evdavo.android.core.util.billing.IabHelper;

/**
 * Billing task whose subclasses work through a ProductService rather than the raw IabHelper.
 */
public abstract class ProductTask<Params, Result> extends BillingTask<Params, Result>
{
	private ProductService productService;

	/**
	 * Creates the product task
	 *
	 * @param context
	 */
	public ProductTask(Context context)
	{
		super(context);

		// create a new product service
		productService = new ProductService(this.getIabHelper());
	}

	/**
	 * Final so that subclasses implement only the ProductService variant.
	 */
	@Override
	protected final Result onReady(IabHelper iabHelper, Params... params)
	{
		return onReady(productService, params);
	}

	protected ProductService getProductService()
	{
		return productService;
	}

	/**
	 * Method that is called when the product service is ready to go
	 *
	 * @param productService
	 * @param params
	 * @return
	 */
	protected abstract Result onReady(ProductService productService, Params... params);

}
