// Stand-in for Google Mobile Ads (ad service, not rebuilt): never fills.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
