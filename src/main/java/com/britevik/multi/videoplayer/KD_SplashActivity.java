/*
 * Shows a full-screen splash layout and, after two chained delays of 5 and 3 seconds, opens the
 * start screen and finishes, about 8 seconds after creation. All delays run on one Handler, which
 * onDestroy clears. A back press instead leaves the app by finishing and ending the process. It
 * also offers a static MD5 hex helper.
 */
package com.britevik.multi.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KD_SplashActivity extends Activity {

    protected static final int BUY_REQUEST_CODE = 10001;
    private static final String LOG_TAG = "iabv3";
    Typeface roboto_font_type;
    boolean Ad_Show = false;
    String TAG = "KD_SplashActivity :";
    public String desc_data, care_data, ask_continue_data, learn_more;
    public String appName;
    private boolean readyToPurchase = false;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view is set, so this runs
        // ahead of super.onCreate and setView; the fullscreen flag hides the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView() {
        setContentView(R.layout.kd_activity_splash);

        appName = getApplicationContext().getString(R.string.app_name);
        desc_data = "You can change your choice anytime for " + appName + " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";
        care_data = "We care about your privacy & data security." + "We keep this app free by showing ads.";
        ask_continue_data = "Can we continue to use yor data to tailor ads for you?";
        learn_more = "Privacy & Policy" + "\n" + "How App & our partners uses your data!";

        // First delay of 5000 ms; its callback schedules a further 3000 ms in
        // ContinueWithoutAdsProcess, so the start screen opens about 8000 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ContinueWithoutAdsProcess();
            }
        }, 5000);
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the 16-byte digest as
     * 32 lowercase hex characters, padding each byte to two digits so 0x0A becomes "0a" rather
     * than "a". It returns an empty string only when MD5 is unavailable; a null input throws.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void ContinueWithoutAdsProcess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    public void onDestroy() {
        super.onDestroy();
        // A recreated or finished splash must not open the start screen from its old delays.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same as HomeScreen but leaves the splash in the back stack.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        Intent intent = new Intent(KD_SplashActivity.this, KD_StartActivity.class);
        startActivity(intent);
    }

    /**
     * Finishing here means back from the start screen does not return to the splash.
     */
    private void HomeScreen() {
        Ad_Show = false;
        Intent intent = new Intent(KD_SplashActivity.this, KD_StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * super finishes the activity first, then ExitApp sends the task to the background and ends
     * the whole process, so no other activity of the app survives.
     */
    public void onBackPressed() {
        super.onBackPressed();
        ExitApp();
    }

    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
