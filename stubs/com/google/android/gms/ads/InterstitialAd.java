// Stand-in for the Google Mobile Ads SDK (not served by any registry here; ad services are not
// rebuilt): no network and no real ads. An interstitial whose load completes later on the main looper, or fails
// with error 2 (network) when the device has no active network. show() on a loaded one
// posts onAdOpened and then onAdClosed, as a user who closes it at once, and leaves it not loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener();
    private boolean loaded;
    private final ConnectivityManager connectivity;

    public InterstitialAd(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(() -> {
            if (connectivity.getActiveNetworkInfo() == null) {
                adListener.onAdFailedToLoad(2);
                return;
            }
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            handler.post(() -> adListener.onAdOpened());
            handler.post(() -> adListener.onAdClosed());
        }
    }
}
