// Stand-in for Google Mobile Ads (ad service, not rebuilt): never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Initialises the ad service: nothing to set up here. */
    public static void initialize(Context context) {
    }
}
