/*
 * Receives the result of a permission request, keyed by the request code.
 */
package com.quavatro.cyvozo.business.perfectdata;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
