package com.britevik.multi.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * Plays the video whose path comes in the "id" extra full screen. The popup services read url and
 * video when they float this video.
 */
public class KD_FullscreenPlayerActivity extends Activity {
    /**
     * Set anew by each onCreate, so they always hold the most recently opened player.
     */
    public static String url;
    public static KD_Myvideoview video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kd_activity_fullscreen_player);

        url = getIntent().getStringExtra("id");
        video = findViewById(R.id.player_video);
        video.setVideoURI(Uri.parse(url));
        video.start();

        findViewById(R.id.player_popup).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Without the overlay permission, asks for it in system settings as the home
                // screen does; the result returns with request code 1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(KD_FullscreenPlayerActivity.this)) {
                    PopupScreen();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 1);
                }
            }
        });
    }

    /**
     * Code 1 comes only from the settings screen, which is opened from M onward, so
     * canDrawOverlays exists here. The result code is ignored: only the permission now held
     * decides.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && Settings.canDrawOverlays(this)) {
            PopupScreen();
        }
    }

    /**
     * Hands playback to the fourth popup service in "fullscreen" mode and closes this player.
     */
    private void PopupScreen() {
        Intent intent = new Intent(this, KD_VideoService4.class);
        intent.putExtra("mode", "fullscreen");
        startService(intent);
        finish();
    }
}
