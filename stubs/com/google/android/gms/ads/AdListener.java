// Stand-in for Google Mobile Ads (ad service, not rebuilt): never fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void j() {
    }

    public void k() {
    }

    public void l() {
    }
}
