// Stand-in for the Audience Network SDK (its code loads from a dex file at run time, which the
// JVM cannot do; ad services are not rebuilt): no network and no real ads. What a banner tells the app.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
