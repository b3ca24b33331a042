// Stand-in for the Audience Network SDK (its code loads from a dex file at run time, which the
// JVM cannot do; ad services are not rebuilt): no network and no real ads. A banner size.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
}
