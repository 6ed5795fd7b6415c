// Stand-in for CameraX's MeteringPointFactory (camera-core 1.0.x, not served here): turns a point on
// a surface of the given size into a MeteringPoint of the camera frame.
package androidx.camera.core;

public class MeteringPointFactory {
    private final float width;
    private final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(width > 0 ? x / width : 0.5f, height > 0 ? y / height : 0.5f);
    }
}
