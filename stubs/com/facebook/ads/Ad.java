// Stand-in for Facebook Audience Network (ad service, not rebuilt): never fills.
package com.facebook.ads;

public interface Ad {
}
