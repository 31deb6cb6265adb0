/*
 * Wraps one private SharedPreferences file that stores two boolean flags: a multiple-view flag,
 * which defaults to true, and a log flag, which defaults to false. getSettings keeps one shared
 * instance built from the first Context it receives, and each setter commits synchronously before
 * it returns.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class KD_AppSetting {
    private static KD_AppSetting settings = null;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private String VIDEO_TEXT_SETTINGS = "videosettings";
    private String log_flag = "log_flag";
    private String multipleview = "multipleview";

    public KD_AppSetting(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Later calls ignore their context argument and return the instance created on the first call.
     */
    public static KD_AppSetting getSettings(Context context) {
        if (settings == null)
            settings = new KD_AppSetting(context);
        return settings;
    }

    public void setMultipleView(boolean MultipleView) {
        prefsEditor.putBoolean(multipleview, MultipleView).commit();
    }

    public boolean getMultipleView() {
        return appSharedPrefs.getBoolean(multipleview, true);
    }

    public void setLog(boolean Log_flag) {
        prefsEditor.putBoolean(log_flag, Log_flag).commit();
    }

    public boolean getLog() {
        return appSharedPrefs.getBoolean(log_flag, false);
    }

}
