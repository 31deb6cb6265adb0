/*
 * Shows one WebView and points it, in onCreate, at the policy address held by the consent helper;
 * nothing else happens on this screen.
 */
package com.britevik.multi.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class KD_PrivacyPolicyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kd_activity_privacy_policy);
        WebView web = findViewById(R.id.privacy_web);
        web.loadUrl(KD_eu_consent_Helper.privacy_policy_url);
    }
}
