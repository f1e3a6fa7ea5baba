/*
 * Stand-in for the ad library's Ids_Class (videorecorder.ads.adsdemosp), an ad service that is not
 * rebuilt here. It keeps only the settings fields the app writes and reads; Laod_NativeAds loads
 * nothing, since no ad is ever shown.
 */
package videorecorder.ads.adsdemosp;

import android.content.Context;

import java.util.ArrayList;

public class Ids_Class {
    public static ArrayList<String> admobInterstitialIds_list = new ArrayList<>();
    public static ArrayList<String> admobNativeFullIds_list = new ArrayList<>();
    public static ArrayList<String> admobNativeCustomIds_list = new ArrayList<>();
    public static ArrayList<String> admobBannerIds_list = new ArrayList<>();
    public static ArrayList<String> admobAppopenIds_list = new ArrayList<>();

    public static String fb_Interstitial_ids = "";
    public static String fb_NativeFull_ids = "";
    public static String fb_NativeBanner_ids = "";

    public static String ads_type = "";
    public static String ads_native_type = "";
    public static String ads_native_btn_color = "";
    public static String ads_native_text_color = "";
    public static String ads_native_bg_color = "";
    public static String ads_native_in_text_color = "";
    public static String fb_ads_native_btn_color = "";
    public static String fb_ads_native_text_color = "";
    public static String fb_ads_native_bg_color = "";
    public static String fb_ads_native_in_txt_color = "";

    public static boolean buttonanimate = false;
    public static String animation_type = "";

    public static int Interstitial_adsclick = 0;
    public static int Interstitial_Backadsclick = 0;
    public static int Native_adsscreen = 0;
    public static int AppOpen_adsclick = 0;
    public static boolean ads_App_open_InterstitialAd = false;

    public static boolean ads_quiz_show = false;
    public static boolean ads_quiz_by_page_show = false;
    public static int quiz_Interstitial_adsclick = 0;
    public static int quiz_Native_adsclick = 0;
    public static int quiz_Banner_adsclick = 0;
    public static int quiz_AppOpen_adsclick = 0;
    public static int quiz_Interstitial_backadsclick = 0;
    public static boolean is_big_native_quiz = false;
    public static boolean is_small_native_quiz = false;
    public static boolean quiz_header_show = false;
    public static String quizLink = "";
    public static boolean ad_one_by_one_ids = false;

    /** Would preload native ads; the stand-in has no ads to load. */
    public static void Laod_NativeAds(Context context) {
    }
}
