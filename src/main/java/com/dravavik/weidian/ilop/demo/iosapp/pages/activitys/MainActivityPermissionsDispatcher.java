/*
 * Runs MainActivity.onNeeds only once the camera permission is held. If the permission is already
 * granted, onNeedsWithCheck calls it at once. Otherwise it either hands OnShow a request object
 * that can proceed or cancel, or asks the system directly with request code 0. MainActivity must
 * pass its permission result to onRequestPermissionsResult. There a grant calls onNeeds, a denial
 * calls OnDenied, and a denial with no rationale left to show calls OnNever.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_ONNEEDS = 0;

    private static final String[] PERMISSION_ONNEEDS = new String[] {"android.permission.CAMERA"};

    private MainActivityPermissionsDispatcher() {
    }

    static void onNeedsWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
            target.onNeeds();
        } else {
            // True when the user has denied before; the activity then explains and calls proceed
            // or cancel on the request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
                target.OnShow(new OnNeedsPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONNEEDS:
                // For apps targeting below API level M, a missing permission counts as denied
                // whatever grantResults holds.
                if (target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
                    target.OnDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.onNeeds();
                } else {
                    // After a denial, no rationale to show means the user asked not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
                        target.OnNever();
                    } else {
                        target.OnDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class OnNeedsPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending request does not keep the activity alive; proceed and cancel do
         * nothing once it is gone.
         */
        private final WeakReference<MainActivity> weakTarget;

        private OnNeedsPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<MainActivity>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.OnDenied();
        }
    }
}
