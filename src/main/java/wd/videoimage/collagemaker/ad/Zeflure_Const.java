package wd.videoimage.collagemaker.ad;

/**
 * Ad settings shared by the screens. The placement ids are placeholders: the ad SDKs here are
 * stand-ins that never load an ad.
 */
public class Zeflure_Const {
    public static boolean is_Ads_Active = true;
    public static String FB_INTRESTITIAL_AD_PUB_ID1 = "FB_INTERSTITIAL_PLACEMENT_ID";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "ADMOB_INTERSTITIAL_AD_UNIT_ID";
    // "YES" makes back on the home screen open AdActivityFirst.
    public static String AD_SCREEN_VISIBLE = "YES";
}
