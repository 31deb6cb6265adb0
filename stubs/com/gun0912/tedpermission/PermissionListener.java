/*
 * Stand-in for TedPermission 2.x's PermissionListener (no registry here serves 2.x): the two
 * callbacks the app implements.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
