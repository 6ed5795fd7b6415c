// Stand-in for CameraX's CameraSelector (camera-core 1.0.x, not served here): which camera to bind.
// Callers here build it with no requirement, so it selects the device's only camera.
package androidx.camera.core;

public final class CameraSelector {
    CameraSelector() {
    }

    public static final class Builder {
        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
