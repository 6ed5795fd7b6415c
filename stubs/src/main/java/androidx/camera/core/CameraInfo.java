// Stand-in for CameraX's CameraInfo (camera-core 1.0.x, not served here): the live zoom and torch
// state of a bound camera and whether it has a flash unit.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<ZoomState> getZoomState();

    /** 0 = off, 1 = on (CameraX's TorchState values). */
    LiveData<Integer> getTorchState();

    boolean hasFlashUnit();
}
