/*
 * Holds ad identifiers as mutable static strings; MyCreationActivity reads the banner id and
 * PhotoActivity the interstitial id.
 */
package priveNia.videomaker.glitchfx.videoeffects;

public class AdConfig {

    public static String fbInterstitialAdId = "YOUR_FB_PLACEMENT_ID_1";

    public static String adIdTwo = "YOUR_FB_PLACEMENT_ID_2";

    public static String bannerAdId = "YOUR_FB_BANNER_PLACEMENT_ID";

    public static String interstitialAdId = "";
    public static String admobBannerAdId = "";
    public static String adIdExtra ="";

}
