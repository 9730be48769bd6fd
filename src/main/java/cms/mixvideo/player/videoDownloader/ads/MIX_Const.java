/*
 * Constants for the ad code: a switch that turns ads on, and unit id strings for banner and
 * interstitial slots.
 */
package cms.mixvideo.player.videoDownloader.ads;

/**
 * Ad switch and ad unit ids. The ids are placeholders: the ad SDKs are stand-ins that ignore them.
 */
public class MIX_Const {
    /**
     * A static final boolean is inlined where it is read, so changing it needs those classes to be
     * rebuilt.
     */
    public static final boolean is_Ads_Active = true;

    public static final String FACEBOOK_BANNER = "FACEBOOK_BANNER";
    public static final String FACEBOOK_INTERSTITIAL_1 = "FACEBOOK_INTERSTITIAL_1";
    public static final String FACEBOOK_INTERSTITIAL_2 = "FACEBOOK_INTERSTITIAL_2";
    public static final String ADMOB_BANNER = "ADMOB_BANNER";
    public static final String ADMOB_INTERSTITIAL_1 = "ADMOB_INTERSTITIAL_1";
    public static final String ADMOB_INTERSTITIAL_2 = "ADMOB_INTERSTITIAL_2";
}
