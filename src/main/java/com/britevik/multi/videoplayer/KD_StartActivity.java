/*
 * Main menu screen. setview inflates the layout, stores this instance in the static activity
 * field, and wires five image buttons to the developer page, the store rating page, a text share
 * chooser, the privacy policy screen and the next screen. setLayout then resizes the buttons and
 * title image from the display size, scaling from a 1080 by 1920 reference with a fixed-height
 * case for widths near 1080. onResume refreshes the static field so it points at the latest
 * visible instance.
 */
package com.britevik.multi.videoplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class KD_StartActivity extends Activity {


    LinearLayout rel_start, rel_info;
    ImageView more, share, rate, privacy;
    /**
     * Holds the most recently created or resumed instance; as a static field it outlives the
     * activity until it is replaced.
     */
    public static Activity activity;
    ImageView create, titel, titeltext, creation;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setview();
        setLayout();
    }

    public void setview() {
        setContentView(R.layout.kd_activity_start);
        activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        more = findViewById(R.id.more);
        rate = findViewById(R.id.rate);
        share = findViewById(R.id.share);
        privacy = findViewById(R.id.pp);
        titel = findViewById(R.id.titel);
        create = findViewById(R.id.autoclick_btn);

        more.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Appends a fixed developer name to the link resource and hands the result to any
                 // app that can view it.
                 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapplink) + "Demo Studio"));
                 startActivity(browserIntent);
             }
         }
        );

        rate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Tries the Play Store app through the market scheme first, opened as its own
                 // document without history. If no app handles that scheme, the
                 // ActivityNotFoundException branch opens the web page with the same package id
                 // instead.
                 Uri uri = Uri.parse("market://details?id=" + getPackageName());
                 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                 goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                 try
                 {
                     startActivity(goToMarket);
                 }
                 catch (ActivityNotFoundException e)
                 {
                     startActivity(new Intent(Intent.ACTION_VIEW,
                             Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                 }
             }
         }
        );

        share.setOnClickListener(new View.OnClickListener()
                                 {
                                     @Override
                                     public void onClick(View v) {
                                         Intent sendIntent = new Intent();
                                         sendIntent.setAction(Intent.ACTION_SEND);
                                         sendIntent.setType("text/plain");
                                         // The message is the app name plus the share link
                                         // resource with the package name appended; createChooser
                                         // shows the picker every time instead of using a default
                                         // app.
                                         sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now" + getResources().getString(R.string.sharelink) + getPackageName());
                                         startActivity(Intent.createChooser(sendIntent, "Share using"));
                                     }
                                 }
        );

        privacy.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 startActivity(new Intent(KD_StartActivity.this, KD_PrivacyPolicyActivity.class));
             }
         }
        );

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next screen without finishing, so back returns to this menu.
                HomeScreen();
            }
        });

    }

    public void SettingsScreen(){

    }

    private void HomeScreen() {
        Intent intent = new Intent(KD_StartActivity.this, KD_HomeActivity.class);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reassigning here keeps the static field on the resumed instance even if another
            // instance was created in between.
            activity = this;
        } catch (Exception ex) {
            ex.toString();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each block compares a scaled width against its reference value: width*480/1080 equals 480
     * only for widths 1080 to 1082, which get a fixed height of 140 px. Otherwise screens taller
     * than 1280 px scale height from height minus 60, and the rest from the full height. Example
     * 720x1280: not taller, so the button is 720*481/1080 = 320 wide and 1280*140/1920 = 93 high.
     * Example 1440x2560: 640 wide and (2500*140)/1920 = 182 high.
     */
    public void setLayout() {
        if ((getResources().getDisplayMetrics().widthPixels * 480) / 1080 == 480) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 480) / 1080, 140);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            create.setLayoutParams(params);
        } else {
            if ((getResources().getDisplayMetrics().heightPixels) > 1280) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 480) / 1080, ((getResources().getDisplayMetrics().heightPixels - 60) * 140) / 1920);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                create.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels) * 481) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 140) / 1920);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                create.setLayoutParams(params);
            }

        }
        // The four icons share one params object. The exact case covers widths 1080 to 1084 with a
        // 253 px height; on 720x1280 each icon is 720*224/1080 = 149 by 1280*253/1920 = 168.
        if ((getResources().getDisplayMetrics().widthPixels * 224) / 1080 == 224) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 224) / 1080, 253);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            more.setLayoutParams(params);
            share.setLayoutParams(params);
            rate.setLayoutParams(params);
            privacy.setLayoutParams(params);
        } else {
            if ((getResources().getDisplayMetrics().heightPixels) > 1280) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 224) / 1080, ((getResources().getDisplayMetrics().heightPixels - 60) * 253) / 1920);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                more.setLayoutParams(params);
                share.setLayoutParams(params);
                rate.setLayoutParams(params);
                privacy.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels) * 224) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 253) / 1920);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                more.setLayoutParams(params);
                share.setLayoutParams(params);
                rate.setLayoutParams(params);
                privacy.setLayoutParams(params);
            }

        }
        // Scaling by 1080/1080 leaves the width unchanged, so the first case matches only a width
        // of exactly 1080 and fixes the height at 1920. Otherwise the title keeps the full width
        // and takes either the height minus 60 or the full height, with no centering rule.
        if ((getResources().getDisplayMetrics().widthPixels * 1080) / 1080 == 1080) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, 1920);
            titel.setLayoutParams(params);
        } else {
            if ((getResources().getDisplayMetrics().heightPixels) > 1280) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, ((getResources().getDisplayMetrics().heightPixels - 60) * 1920) / 1920);
                titel.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((getResources().getDisplayMetrics().widthPixels) * 1080) / 1080, ((getResources().getDisplayMetrics().heightPixels) * 1920) / 1920);
                titel.setLayoutParams(params);
            }
        }
    }

}
