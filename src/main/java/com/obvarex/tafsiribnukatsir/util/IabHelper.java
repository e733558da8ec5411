/*
 * Talks to the Play Store billing service through its AIDL binder. startSetup binds the service
 * and reports whether in-app items are supported, queryInventoryAsync gathers the owned purchases
 * on a worker thread, and launchPurchaseFlow with handleActivityResult carries one purchase
 * through the store's screen. mService is set when the binding connects and cleared on disconnect
 * or dispose. The request code and purchase listener are kept from launch until the result
 * arrives. Purchase data enters an Inventory or reaches a purchase listener only after
 * verifyPurchase accepts its signature.
 */
package com.obvarex.tafsiribnukatsir.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Helper over the Play Store's in-app billing service (API version 3): setup, the owned items and
 * the purchase flow. Every purchase is checked against the app's base64 public key (SHA1withRSA
 * over the purchase JSON) before it counts. Listeners are answered on the main thread.
 */
public class IabHelper {
    /**
     * Billing API version sent with every service call; the item type is always "inapp".
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Codes the service itself returns: 0 means success and 3 means billing is unavailable, which
     * this helper also uses when it cannot bind.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes are negative, so they never clash with the service's response codes,
     * and IabResult counts them all as failures.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posts results from the inventory worker thread back to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Starts at 0. handleActivityResult also requires a pending listener, so a result with code 0
     * before any launch is still ignored.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so the helper holds no activity. bindService and
        // unbindService both run on this same context.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /** Binds the billing service and asks whether it supports in-app items. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The system calls these callbacks on the main thread, so the setup listener is answered
        // there.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // A binder that cannot be wrapped is reported as billing unavailable, and the
                // support check is skipped.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Layanan pembelian tidak tersedia."));
                    return;
                }
                try {
                    // Response 0 means in-app items are supported. Any other code is passed
                    // through unchanged inside the result, which makes it a failure.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("isBillingSupported: " + response);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Pembelian siap." : "Pembelian dalam aplikasi tidak didukung."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Layanan pembelian gagal menjawab."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing mService makes launchPurchaseFlow report unavailable until the service
                // connects again. The connection itself stays bound until dispose.
                mService = null;
            }
        };
        // The explicit package limits the bind to the Play Store's billing service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A false return means nothing was bound. mServiceConn is cleared so dispose won't unbind,
        // and the listener is answered right away on the caller's thread.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Layanan pembelian tidak tersedia."));
        }
    }

    public void dispose() {
        // Unbinds only a connection that bindService accepted.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // Dropping the purchase listener makes a later purchase result fall through
        // handleActivityResult with false.
        mPurchaseListener = null;
    }

    /** Asks for the owned in-app items off the main thread. SKU details are not asked for. */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        // mService is read once before the thread starts, so the worker uses one service
        // throughout. querySkuDetails is not used.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The inventory is built up while the query runs. On a failure the listener still
                // gets the purchases that were added before it.
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(service, inventory);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Layanan pembelian gagal menjawab.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Data pembelian tidak terbaca.");
                }
                logDebug("Inventory: " + result);
                final IabResult answer = result;
                // The result and inventory are handed to the listener on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(answer, inventory);
                    }
                });
            }
        }).start();
    }

    private IabResult queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        // Pages through the owned items. The first call passes a null token, and each page may
        // return a token for the next. For example, null gives page 1 with "t1", "t1" gives page 2
        // with no token, and the loop ends.
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Daftar pembelian tidak bisa diambil.");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Purchase data and signatures pair by index, so missing lists or unequal sizes make
            // the whole answer unusable.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Data pembelian tidak lengkap.");
            }
            for (int i = 0; i < data.size(); i++) {
                // One bad signature stops the query with verification failed. Items verified
                // before it stay in the inventory.
                if (!verifyPurchase(data.get(i), signatures.get(i))) {
                    return new IabResult(IABHELPER_VERIFICATION_FAILED, "Tanda tangan pembelian tidak sah.");
                }
                // Purchase throws JSONException when productId is missing; queryInventoryAsync
                // turns that into a bad-response result.
                inventory.addPurchase(new Purchase(data.get(i)));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Daftar pembelian diambil.");
    }

    /** Starts the Play Store's purchase screen; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Layanan pembelian tidak tersedia."), null);
            return;
        }
        try {
            // An empty developer payload is sent with the buy request.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Pembelian " + sku + " ditolak."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code and listener are stored only after a usable buy intent, so a
            // refused request leaves no pending purchase.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The store screen's answer arrives in the activity's onActivityResult, which must
            // pass it on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Layanan pembelian gagal menjawab."), null);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Layar pembelian tidak bisa dibuka."), null);
        }
    }

    /** Returns false for a result that is not the purchase screen's; else answers the purchase listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle results that belong to other requests.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is answered, so each launch gets one answer and a
        // repeated result for the same code returns false.
        mPurchaseListener = null;
        // Null data counts as a bad response. A missing RESPONSE_CODE extra counts as 0, which is
        // OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        logDebug("Purchase result: " + resultCode + ", response " + response);
        // Cancellation is checked first, whatever the response code: RESULT_CANCELED with
        // RESPONSE_CODE 1 still reports the purchase as cancelled.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Pembelian dibatalkan."), null);
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Jawaban pembelian tidak dikenal."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Pembelian tidak berhasil."), null);
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // A missing or empty signature or purchase data fails here as well, because
            // verifyPurchase rejects empty input.
            if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Tanda tangan pembelian tidak sah."), null);
                return true;
            }
            try {
                // The SKU is read from the same JSON string whose signature was just verified.
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Pembelian berhasil."), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Data pembelian tidak terbaca."), null);
            }
        }
        return true;
    }

    /** True only when signature is the app key's SHA1withRSA signature of signedData. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Without a key, data or signature no purchase is ever accepted.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The base64 text is decoded as an X.509 SubjectPublicKeyInfo RSA key, rebuilt on
            // every call.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the exact JSON string, so the data must be
            // passed on unchanged.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }
}
