// Stand-in for CameraX's ZoomState (camera-core 1.0.x, not served here): the current zoom ratio,
// its range, and the same position as a linear value from 0 (min) to 1 (max).
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}
