package com.xf9.smart.bluetooth.blesupport;

import android.hardware.Camera;

import com.xf9.smart.bluetooth.ble.sdk.utils.BLELog;

/**
 * Takes a picture without crashing when the camera is missing or busy: Camera.takePicture throws
 * a RuntimeException when called before the preview runs or while a capture is still pending.
 */
public class CameraFix {

    public static void takePicture(Camera camera, Camera.ShutterCallback shutter,
                                   Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(shutter, raw, jpeg);
        } catch (RuntimeException e) {
            BLELog.e("takePicture failed: " + e.getMessage());
        }
    }

    private CameraFix() {
    }
}
