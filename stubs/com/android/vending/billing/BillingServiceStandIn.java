package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service, which can't be had here. It answers unpaid:
 * in-app billing is supported, nothing is owned, and the buy intent opens a purchase screen that
 * nothing here can complete, so its only answer is "canceled". Only a test's own call to
 * listPurchase makes it list a purchase; having no signing key, it lists it unsigned.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> skus = new ArrayList<>();
    private final ArrayList<String> purchases = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void listPurchase(String sku) throws JSONException {
        skus.add(sku);
        purchases.add(new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).toString());
        signatures.add("");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return answer;
    }
}
