/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a rewarded ad's
 * reward.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
