/*
 * Part of the TedPermission 2.x stand-in: a window-less activity that asks the system for the
 * missing permissions and hands the answer to the waiting listener.
 */
package com.gun0912.tedpermission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

@TargetApi(23)
public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        finish();
        PermissionListener waiting = listener;
        listener = null;
        if (denied.isEmpty()) {
            waiting.onPermissionGranted();
        } else {
            waiting.onPermissionDenied(denied);
        }
    }
}
