/*
 * Routes ActivityMain's storage permission request to its annotated callbacks. sucessWithCheck
 * calls sucess when the permission is already held, shows the rationale when the system suggests
 * it, or asks the system directly. onRequestPermissionsResult maps the answer for request code 0
 * back to sucess, onCameraDenied or onCameraNeverAskAgain.
 */
package com.hq88.enterprise.ui.base;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityMainPermissionsDispatcher {
    
    private static final int REQUEST_SUCESS = 0;

    private static final String[] PERMISSION_SUCESS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ActivityMainPermissionsDispatcher() {
    }

    static void sucessWithCheck(ActivityMain target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SUCESS)) {
            target.sucess();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SUCESS)) {
                target.showRationaleForCamera(new SucessPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SUCESS, REQUEST_SUCESS);
            }
        }
    }

    static void onRequestPermissionsResult(ActivityMain target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SUCESS:
                // For apps targeting below 23, the permission state is checked directly instead of
                // reading grantResults. If it is missing, that counts as a denial.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SUCESS)) {
                    target.onCameraDenied();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.sucess();
                } else {
                    // After a denial with no rationale suggested, the user has chosen not to be
                    // asked again, so the settings dialog is offered.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SUCESS)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class SucessPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending request does not hold the activity. If the activity is
         * gone, proceed and cancel do nothing.
         */
        private final WeakReference<ActivityMain> weakTarget;

        private SucessPermissionRequest(ActivityMain target) {
            this.weakTarget = new WeakReference<ActivityMain>(target);
        }

        @Override
        public void proceed() {
            ActivityMain target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SUCESS, REQUEST_SUCESS);
        }

        @Override
        public void cancel() {
            ActivityMain target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
