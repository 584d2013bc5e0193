/*
 * Stand-in for the anjlab Play billing library (a billing service, not rebuilt here). It reports
 * itself initialized on the main thread and always answers unpaid: there is no subscription, subscribe
 * buys nothing and handleActivityResult handles nothing. Only a test's own call to
 * setSubscriptionForTest sets a subscription; lastSubscribeRequest tells a test what was asked for.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {
    private static String testSubscription;
    private static String lastSubscribeRequest;
    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static void setSubscriptionForTest(String productId) {
        testSubscription = productId;
        lastSubscribeRequest = null;
    }

    public static String lastSubscribeRequest() {
        return lastSubscribeRequest;
    }

    public void initialize() {
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public void release() {
    }

    public boolean isSubscriptionUpdateSupported() {
        return true;
    }

    public boolean subscribe(Activity activity, String productId) {
        lastSubscribeRequest = productId;
        return false;
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return productId != null && productId.equals(testSubscription) ? new TransactionDetails(new PurchaseInfo(productId)) : null;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
