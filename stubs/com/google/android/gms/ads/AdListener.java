// Stand-in for Google Mobile Ads / Ad Manager (ad service, not rebuilt): the load callbacks; only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
