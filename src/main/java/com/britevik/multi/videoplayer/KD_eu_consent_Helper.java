/*
 * Application subclass that only holds static configuration strings: font file names, store and
 * policy links, notification texts, ad unit ids, an in-app product id and key names for consent
 * and ad-removal settings. It defines no lifecycle code.
 */
package com.britevik.multi.videoplayer;

import android.app.Application;

public class KD_eu_consent_Helper extends Application {

  public static String app_font_path = "Aller_Rg.ttf";
  public static String roboto_font_path = "Roboto-Regular.ttf";
  public static String Inapp_PublicKey = "";
  /**
   * MERCHANT_ID and admob_banner_ad_unit have no initializer, so they stay null unless assigned.
   */
  public static String MERCHANT_ID;

  /**
   * Ends with the id parameter name, so a package name must be appended to form a full store link.
   */
  public static String rate_url =  "https://play.google.com/store/apps/details?id=" ;
  public static String more_url = "https://play.google.com/store/apps/developer?id=Sample+Apps";
  public static final String privacy_policy_url = "http://apps.example/SampleApps/privacy_policy.html";

  public static String firebase_key = "";
  public static String firebase_morning_message = "Click here to do multitasking or want to see multi videos as a time. ";
  public static String firebase_evening_message = "Click here to float one or more videos on any application of home screen of your app.\n";


  //-- Ad network ids
  public static String admob_pub_id = "";
  public static String admob_app_id = "";
  public static String admob_banner_ad_unit;
  public static String admob_interstial_ad_id = "";
  public static String fb_native_banner_id = "";
  public static String fb_native_id = "";
  public static String ad_mob_native_ad_id = "";

  public static String remove_ads_sku = "ad.free_remove.ads";


  /************************GDPR**************************/
  public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS";
  public static final String REMOVE_ADS_KEY = "REMOVE_ADS";
  /**
   * Unlike the neighbouring keys this one is not final, so it can be reassigned at run time.
   */
  public static String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USERS_ONLY";
  public static final String EEA_USER_KEY ="EEA_USER";
  public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET";

}
