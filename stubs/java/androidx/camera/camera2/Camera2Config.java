/*
 * Plain stand-in for CameraX's Camera2 configuration (androidx.camera:camera-camera2 is not served here).
 */
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig("camera2");
    }
}
