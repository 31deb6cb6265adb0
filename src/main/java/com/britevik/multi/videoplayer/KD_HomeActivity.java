/*
 * Home screen with two entry points, popup mode and fullscreen mode. Each entry point first asks
 * for storage permission through TedPermission. A granted request for fullscreen starts
 * KD_FullscreenModeActivity. For popup mode on API 23 and above, the overlay permission is checked
 * first; if it is missing, the system overlay settings screen opens and onActivityResult checks
 * again under request code 1. Button sizes scale from a 1080x1920 reference layout.
 */
package com.britevik.multi.videoplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class KD_HomeActivity extends Activity {
    String action_name = "back";
    Activity home_activity = null;

    LinearLayout popup_mode, fullscreen_mode;


    RelativeLayout rel_native_ad;

    /**
     * <p/>
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before setview sets the layout.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setview();
    }

    public void setview() {
        setContentView(R.layout.kd_activity_home);
        home_activity = this;

        ImageView pop = findViewById(R.id.pop);
        ImageView full = findViewById(R.id.full);
        ImageView back = findViewById(R.id.back);

        // Scales the 90 by 90 back button from the reference layout: a 720x1280 screen gets 60 by
        // 60 pixels, while the left margin of 15 stays in raw pixels.
        RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(
                90 * getResources().getDisplayMetrics().widthPixels / 1080,
                90 * getResources().getDisplayMetrics().heightPixels / 1920);
        btn_params.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_params.leftMargin = 15;
        back.setLayoutParams(btn_params);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // True only for widths of 1080 to 1082 pixels, since 450*1083/1080 already rounds down to
        // 451. Those screens get a fixed button height of 120 pixels instead of a scaled one.
        if (450 * getResources().getDisplayMetrics().widthPixels / 1080 == 450) {
            RelativeLayout.LayoutParams pop_params = new RelativeLayout.LayoutParams(
                    450 * getResources().getDisplayMetrics().widthPixels / 1080,
                    120);
            pop_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            pop.setLayoutParams(pop_params);

            RelativeLayout.LayoutParams full_params = new RelativeLayout.LayoutParams(
                    450 * getResources().getDisplayMetrics().widthPixels / 1080,
                    120);
            full_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            full.setLayoutParams(full_params);

        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {

            RelativeLayout.LayoutParams pop_params = new RelativeLayout.LayoutParams(
                    450 * getResources().getDisplayMetrics().widthPixels / 1080,
                    120 * (getResources().getDisplayMetrics().heightPixels - 60) / 1920);
            pop_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            pop.setLayoutParams(pop_params);

            RelativeLayout.LayoutParams full_params = new RelativeLayout.LayoutParams(
                    450 * getResources().getDisplayMetrics().widthPixels / 1080,
                    120 * (getResources().getDisplayMetrics().heightPixels - 60) / 1920);
            full_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            full.setLayoutParams(full_params);

        } else {

            // Screens up to 1280 pixels tall scale the height directly: 1280 gives 120*1280/1920 =
            // 80.
            RelativeLayout.LayoutParams pop_params = new RelativeLayout.LayoutParams(
                    450 * getResources().getDisplayMetrics().widthPixels / 1080,
                    120 * getResources().getDisplayMetrics().heightPixels / 1920);
            pop_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            pop.setLayoutParams(pop_params);

            RelativeLayout.LayoutParams full_params = new RelativeLayout.LayoutParams(
                    450 * getResources().getDisplayMetrics().widthPixels / 1080,
                    120 * getResources().getDisplayMetrics().heightPixels / 1920);
            full_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            full.setLayoutParams(full_params);

        }

        // Storage permission is requested on every tap. Only a grant opens the fullscreen gallery;
        // a denial does nothing.
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(KD_HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                action_name = "full_screen";
                                FullScreen();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });

        // Popup mode needs the same storage grant, followed by the overlay check on API 23 and
        // above.
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(KD_HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Below API 23 overlays are granted at install, so popup mode
                                // opens straight away.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    checkDrawOverlayPermission();
                                } else {
                                    action_name = "kd_popup";
                                    PopupModeScreen();
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });
    }


    @SuppressLint("NewApi")
    public void checkDrawOverlayPermission() {
        // Without overlay permission, opens the settings screen for this package with request code
        // 1; with it, opens popup mode directly.
        if (!Settings.canDrawOverlays(this)) {
            String packageName = getPackageName();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            startActivityForResult(intent, 1);
        } else if (Settings.canDrawOverlays(this)) {
            /** if so check once again if we have permission */
            action_name = "kd_popup";
            PopupModeScreen();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(this)) {
                action_name = "kd_popup";
                PopupModeScreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity, and "back" is recorded afterwards.
        super.onBackPressed();
        action_name = "back";
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Passes a "popupmode" extra naming the mode, just as FullScreen passes a "fullscreenmode"
     * extra.
     */
    public void PopupModeScreen() {
        Intent intent = new Intent(this, KD_PopupModeActivity.class);
        intent.putExtra("popupmode", "kd_popup");
        startActivity(intent);
    }

    public void FullScreen() {
        Intent intent = new Intent(this, KD_FullscreenModeActivity.class);
        intent.putExtra("fullscreenmode", "fullscreen");
        startActivity(intent);
    }
}
