// Stand-in for Google Mobile Ads (not rebuilt here): interstitial callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
