// Stand-in for the Audience Network SDK (its code loads from a dex file at run time, which the
// JVM cannot do; ad services are not rebuilt): no network and no real ads. An ad.
package com.facebook.ads;

public interface Ad {
}
