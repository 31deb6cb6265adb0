/*
 * Holds process-wide static state that the screens share. The fullscreen gallery stores the chosen
 * album's videos here, both in gallery order and as a shuffled copy. Font names and store and web
 * addresses sit beside them. Any screen reads whatever value was written last.
 */
package com.britevik.multi.videoplayer;

import android.app.Application;

import java.util.ArrayList;

public class KD_AppHelper extends Application {
    public static ArrayList<KD_MediaObject> original_array_videos;
    /**
     * A separate list holding the same objects as original_array_videos in random order, so
     * shuffling it leaves the original order as it was.
     */
    public static ArrayList<KD_MediaObject> shuffle_array_videos;

    public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static String videourl;

    public static int video_popup_count = 1;

    public static String app_font_path = "Roboto-Regular.ttf";
    public static String roboto_font_path = "Roboto-Regular.ttf";


    public static String more_url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";

    public static String home_static_left_url = "http://apps.example/2016/SampleStudio/VideoPopUpPlayer/home_static_left.php";
    public static String home_static_right_url = "http://apps.example/2016/SampleStudio/VideoPopUpPlayer/home_static_right.php";
}
