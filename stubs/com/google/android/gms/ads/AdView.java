// Stand-in for the Google Mobile Ads SDK (not served by any registry here; ad services are not
// rebuilt): no network and no real ads. A banner view whose load completes later on the main looper, telling the listener set then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded());
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
