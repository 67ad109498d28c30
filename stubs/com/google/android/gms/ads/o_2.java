// Stand-in for Google Mobile Ads (ad service, not rebuilt): never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class o_2 {

    /** Initialises the ad service: nothing to set up here. */
    public static void a(Context context) {
    }
}
