// Stand-in for CameraX's ImageProxy (camera-core 1.0.x, not served here): one camera frame (for
// ImageFormat.YUV_420_888, plane 0 holds the luminance bytes), closed by whoever analysed it.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
