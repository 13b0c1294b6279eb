package com.evtaren.app.commons;

import com.evtaren.app.commons.billing.Inventory;
import com.evtaren.app.commons.billing.Purchase;

import java.util.List;

/**
 * Callback for querying inventory after setup and upon successful purchase.
 */
public interface BillingCallback {

    /**
     * The app license key from Google Play dashboard.
     */
    public String getAppLicenseKey();

    /**
     * The SKU list of IAP
     */
    public List<String> getSkuList();

    /**
     * Called when inventory has been loaded.
     */
    public void onInventoryQuerySuccess(Inventory inventory);

    /**
     * Called when purchase was successful.
     * @param purchase The purchase being processed.
     */
    public void onPurchaseSuccess(Purchase purchase);
}
