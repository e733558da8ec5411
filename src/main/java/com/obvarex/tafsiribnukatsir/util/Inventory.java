/*
 * Maps SKU to Purchase, filled by IabHelper as it reads verified owned items. A second purchase
 * with the same SKU replaces the first. addPurchase is package-private, so only this package adds
 * entries.
 */
package com.obvarex.tafsiribnukatsir.util;

import java.util.HashMap;
import java.util.Map;

/** The verified in-app items the user owns, by SKU. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
