/*
 * Plain stand-in for CameraX's configuration type (androidx.camera:camera-core is not served here, and the camera
 * is a device): the Application provides one, nothing reads it.
 */
package androidx.camera.core;

public final class CameraXConfig {

    private final String implementation;

    public CameraXConfig(String implementation) {
        this.implementation = implementation;
    }

    public String getImplementation() {
        return implementation;
    }

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
