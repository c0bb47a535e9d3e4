/*
 * Gates the camera action of UserInfoActivity behind the CAMERA permission. onNeedsWithCheck runs
 * onNeeds at once when the permission is held. Otherwise it either hands OnShow a
 * PermissionRequest for a rationale or asks the system directly. The system's answer comes back
 * through UserInfoActivity.onRequestPermissionsResult into onRequestPermissionsResult here,
 * matched by request code 1, and ends in onNeeds, OnDenied or OnNever.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

// @formatter:off
final class UserInfoActivityPermissionsDispatcher {
    /**
     * The request code shared by both request paths and checked when the result returns.
     */
    private static final int REQUEST_ONNEEDS = 1;

    private static final String[] PERMISSION_ONNEEDS = new String[]{"android.permission.CAMERA"};

    private UserInfoActivityPermissionsDispatcher() {
    }

    static void onNeedsWithCheck(UserInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
            target.onNeeds();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
                target.OnShow(new UserInfoActivityOnNeedsPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
            }
        }
    }

    static void onRequestPermissionsResult(UserInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONNEEDS:
                // Apps targeting below API 23 get grant results that may not reflect the real
                // state, so the actual permission is checked instead.
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
                    target.OnDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onNeeds();
                } else {
                    // After a denial, a missing rationale flag means the system will not ask
                    // again, so OnNever sends the user to settings.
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

    private static final class UserInfoActivityOnNeedsPermissionRequest implements PermissionRequest {
        /**
         * The weak reference means a pending rationale does not keep a closed activity alive; if
         * the activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<UserInfoActivity> weakTarget;

        private UserInfoActivityOnNeedsPermissionRequest(UserInfoActivity target) {
            this.weakTarget = new WeakReference<UserInfoActivity>(target);
        }

        @Override
        public void proceed() {
            UserInfoActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
        }

        @Override
        public void cancel() {
            UserInfoActivity target = weakTarget.get();
            if (target == null) return;
            target.OnDenied();
        }
    }
}
// @formatter:on
