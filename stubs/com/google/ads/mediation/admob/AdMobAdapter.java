// Stand-in for the Google Mobile Ads SDK (not served by any registry here; ad services are not
// rebuilt): the AdMob adapter, used only as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
