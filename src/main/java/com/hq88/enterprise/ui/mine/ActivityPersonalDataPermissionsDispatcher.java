/*
 * Gates the camera in ActivityPersonalData behind the CAMERA runtime permission.
 * showCameraWithCheck opens the camera when the permission is already held. Otherwise it shows a
 * rationale or asks the system under request code 2. onRequestPermissionsResult then maps the
 * system's answer to showCamera, onCameraDenied or onCameraNeverAskAgain.
 */
package com.hq88.enterprise.ui.mine;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityPersonalDataPermissionsDispatcher {

    /**
     * Request code that ties the system callback back to the camera path;
     * onRequestPermissionsResult ignores any other code.
     */
    private static final int REQUEST_SHOWCAMERA = 2;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};


    private ActivityPersonalDataPermissionsDispatcher() {
    }

    static void showCameraWithCheck(ActivityPersonalData target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new ShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(ActivityPersonalData target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                // With a target SDK below 23, the grant results are not relied on, so this reads
                // the current permission state instead.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA))) {
                    target.onCameraDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }


    private static final class ShowCameraPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a pending rationale does not keep a closed activity alive; once it has
         * been collected, proceed and cancel do nothing.
         */
        private final WeakReference<ActivityPersonalData> weakTarget;

        private ShowCameraPermissionRequest(ActivityPersonalData target) {
            this.weakTarget = new WeakReference<ActivityPersonalData>(target);
        }

        @Override
        public void proceed() {
            ActivityPersonalData target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            ActivityPersonalData target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
