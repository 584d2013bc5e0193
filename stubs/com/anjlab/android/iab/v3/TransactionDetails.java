/*
 * Stand-in for the anjlab Play billing library (a billing service, not rebuilt here): the details of
 * a purchase.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
