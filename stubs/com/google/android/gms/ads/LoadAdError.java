// Stand-in for the Google Mobile Ads SDK (not served by any registry here; ad services are not
// rebuilt): no network and no real ads. A load error; this stand-in's loads never fail.
package com.google.android.gms.ads;

public class LoadAdError {
}
