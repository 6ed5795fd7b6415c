// Stand-in for CameraX's MeteringPoint (camera-core 1.0.x, not served here): a point of the camera
// frame for focus and metering, as fractions (0..1) of the frame's width and height.
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
