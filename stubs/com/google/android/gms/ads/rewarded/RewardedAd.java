/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): every load
 * delivers an ad on the main thread; showing it reports it shown, grants the reward and reports it
 * dismissed. Only a test's own call to setShowErrorForTest makes showing fail, as a real ad can.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static String showErrorForTest;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    /** From then on, showing an ad fails with that message; null shows ads again. */
    public static void setShowErrorForTest(String message) {
        showErrorForTest = message;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (showErrorForTest != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(showErrorForTest));
            return;
        }
        callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        });
        callback.onAdDismissedFullScreenContent();
    }
}
