/*
 * Shows banner and interstitial ads whose unit IDs and network choice come from static fields of
 * Global. Nothing happens until Global.CONFIG_READ is true and the relevant unit ID is non-empty.
 * ViewBanner adds either a Facebook Audience Network banner or an AdMob banner to a
 * caller-supplied LinearLayout and mirrors load events into Global.ADS_LOADED and
 * Global.BANNER_LOAD. ViewIntersial builds a one-off AdMob interstitial that shows itself once
 * loaded, while ViewIntersialTest and getInterstitialAdTest share one cached static interstitial
 * that the caller shows later; those two are synchronized on the class, so creating or replacing
 * the shared instance does not interleave.
 */
package com.lanvenex.player.nhktk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Advertisement {
    private final static String TAG = "Advertisement";

    /**
     * Single interstitial shared by ViewIntersialTest and getInterstitialAdTest. It stays null
     * until ViewIntersialTest runs with config read and a non-empty unit ID, and is replaced by a
     * new instance whenever it is not loaded at call time.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * Picks the network from Global.TYPE_ADS: exactly "fb" gives a Facebook banner 90dp high, and
     * any other value gives an AdMob smart banner. Each call adds a new view to adv, so calling it
     * twice stacks two banners in the layout.
     */
    public static void ViewBanner(Context context, LinearLayout adv) {

        if (Global.CONFIG_READ) {
            if (!Global.MAIN_AD_BANNER.isEmpty()) {

                if (Global.TYPE_ADS.equals("fb")) {
                    AdView adView = new AdView(context, Global.MAIN_AD_BANNER, AdSize.BANNER_HEIGHT_90);

                    adv.addView(adView);

                    AdListener adListener = new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Only ADS_LOADED is cleared on a Facebook error, so BANNER_LOAD keeps
                            // whatever value an earlier successful load left.
                            Global.ADS_LOADED = false;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Global.ADS_LOADED = true;
                            Global.BANNER_LOAD = true;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                    adView.loadAd();
                    adView.setAdListener(adListener);

                } else {

                    com.google.android.gms.ads.AdView Banner_AdmobView;
                    Banner_AdmobView = new com.google.android.gms.ads.AdView(context);

                    Banner_AdmobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    Banner_AdmobView.setAdUnitId(Global.MAIN_AD_BANNER);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    Bundle extras = new Bundle();
                    // The "npa" extra set to "1" is the AdMob adapter flag for non-personalized
                    // ads, so every banner request from this path asks for them.
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    AdRequest adRequest = adRequestBuilder.build();

                    Banner_AdmobView.loadAd(adRequest);

                    adv.addView(Banner_AdmobView);
                    // A close or a failed load clears both flags, while a load or an open sets
                    // both, so the flags reflect the last event this banner reported.
                    Banner_AdmobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            Global.ADS_LOADED = false;
                            Global.BANNER_LOAD = false;
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Global.ADS_LOADED = false;
                            Global.BANNER_LOAD = false;

                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                            Global.ADS_LOADED = true;
                            Global.BANNER_LOAD = true;

                        }

                        @Override
                        public void onAdOpened() {
                            Global.ADS_LOADED = true;
                            Global.BANNER_LOAD = true;

                        }
                    });
                }

            }

        }

    }

    /**
     * Initializes MobileAds with Global.ID_APP and creates a new interstitial on every call,
     * keeping no reference to it outside the listener closure. The listener shows the ad as soon
     * as onAdLoaded fires.
     */
    public static void ViewIntersial(Context context) {
        if (Global.CONFIG_READ) {
            if (!Global.MAIN_AD_INTER.isEmpty()) {
                MobileAds.initialize(context, Global.ID_APP);

                final InterstitialAd mInterstitial = new InterstitialAd(context);
                mInterstitial.setAdUnitId(Global.MAIN_AD_INTER);
                mInterstitial.loadAd(new AdRequest.Builder().build());

                mInterstitial.show();
                if (!mInterstitial.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitial.loadAd(adRequest);
                }
                mInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mInterstitial.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            }
        }
    }

    /**
     * Builds a new interstitial only when none is cached or the cached one has not finished
     * loading, then issues a fresh load request on whichever instance is cached. Returns null when
     * config is unread or the unit ID is empty and nothing was cached before. Otherwise the caller
     * gets the instance whether or not it has loaded yet, so it has to check isLoaded before
     * showing.
     */
    synchronized public static InterstitialAd ViewIntersialTest(Context context) {
        if (Global.CONFIG_READ) {
            if (!Global.MAIN_AD_INTER.isEmpty()) {

                if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
                    MobileAds.initialize(context, Global.ID_APP);

                    mInterstitialAd = new InterstitialAd(context);
                    mInterstitialAd.setAdUnitId(Global.MAIN_AD_INTER);


                    mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.d(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.d(TAG, "onAdFailedToLoad with error: " + i);

                            // A failed load requests another ad on the same instance a minute later.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the static field when the delay expires, so if a later
                                    // call has replaced the instance by then, the retry goes to
                                    // the newer ad.
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            }, 60000);

                        }
                    });

                }

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);

            }
        }


        return mInterstitialAd;
    }

    /**
     * Calls ViewIntersialTest only when no ad has ever been cached. An existing instance is
     * returned as is, loaded or not, with no new request. The result can still be null if the
     * config checks in ViewIntersialTest block creation.
     */
    synchronized public static InterstitialAd getInterstitialAdTest(Context context) {
        if (mInterstitialAd == null) {
            Log.d(TAG, "mInterstitialAd :NULL");
            Advertisement.ViewIntersialTest(context);  // try to load an ad
        } else {
            Log.d(TAG, "mInterstitialAd :NOT NULL");
        }
        return mInterstitialAd;
    }


}
