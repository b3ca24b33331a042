// Stand-in for the Google Mobile Ads SDK (not served by any registry here; ad services are not
// rebuilt): no network and no real ads. Its methods do nothing; the app overrides those it needs.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
