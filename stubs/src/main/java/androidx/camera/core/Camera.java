// Stand-in for CameraX's Camera (camera-core 1.0.x, not served here): a bound camera, read through
// its info and driven through its control.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
