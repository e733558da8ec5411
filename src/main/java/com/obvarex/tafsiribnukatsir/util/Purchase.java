/*
 * Keeps only the productId field of the purchase JSON. The constructor throws JSONException when
 * the text is not a JSON object or lacks productId, and IabHelper turns that into a bad-response
 * result.
 */
package com.obvarex.tafsiribnukatsir.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the purchase JSON that the billing service signs. */
public class Purchase {
    private final String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
