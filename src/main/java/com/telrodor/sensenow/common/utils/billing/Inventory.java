package com.telrodor.sensenow.common.utils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, as queryInventoryAsync found them.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    /** The owned purchase of this sku, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    @Override
    public String toString() {
        return "Inventory" + purchases.values();
    }
}
