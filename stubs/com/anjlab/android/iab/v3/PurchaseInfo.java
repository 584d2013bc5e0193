/*
 * Stand-in for the anjlab Play billing library (a billing service, not rebuilt here): what a
 * purchase bought.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String productId;

    public PurchaseInfo(String productId) {
        this.productId = productId;
    }
}
