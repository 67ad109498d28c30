// Stand-in for Facebook Audience Network (ad service, not rebuilt): never fills.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
