/*
 * Routes the camera permission for UserDataActvity. onNeedsWithCheck runs onNeeds when the
 * permission is already held. When a rationale is due, it shows OnShow with a pending request.
 * Otherwise it asks the system with request code 2. The system's answer must be forwarded to
 * onRequestPermissionsResult, which maps it to onNeeds, OnDenied or OnNever.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserDataActvityPermissionsDispatcher {
  private static final int REQUEST_ONNEEDS = 2;

  private static final String[] PERMISSION_ONNEEDS = new String[] {"android.permission.CAMERA"};

  private UserDataActvityPermissionsDispatcher() {
  }

  static void onNeedsWithCheck(UserDataActvity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
      target.onNeeds();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
        target.OnShow(new OnNeedsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
      }
    }
  }

  static void onRequestPermissionsResult(UserDataActvity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNEEDS:
      // Apps targeting below API 23 get no real runtime result, so the current permission state
      // decides here instead of grantResults.
      if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
        target.OnDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onNeeds();
        } else {
          // A refusal with no rationale due means the system will no longer ask, which leads to
          // OnNever; otherwise the result is OnDenied.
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
     * Held weakly so that a pending rationale dialog does not keep a destroyed activity alive;
     * proceed and cancel do nothing once the activity is gone.
     */
    private final WeakReference<UserDataActvity> weakTarget;

    private OnNeedsPermissionRequest(UserDataActvity target) {
      this.weakTarget = new WeakReference<UserDataActvity>(target);
    }

    @Override
    public void proceed() {
      UserDataActvity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
    }

    @Override
    public void cancel() {
      UserDataActvity target = weakTarget.get();
      if (target == null) return;
      target.OnDenied();
    }
  }
}
