// Stand-in for CameraX's LifecycleCamera (camera-lifecycle 1.0.x, not served here): the camera bound
// to a lifecycle owner, with its zoom and torch state. The camera is a device: no sensor runs here,
// so frames arrive only through deliver(), and reach the bound analysis while the owner is started.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class LifecycleCamera implements Camera, CameraControl, CameraInfo {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final LifecycleOwner owner;
    private final List<UseCase> useCases;
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new Zoom(MIN_ZOOM));
    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);
    private volatile boolean bound = true;

    LifecycleCamera(LifecycleOwner owner, List<UseCase> useCases) {
        this.owner = owner;
        this.useCases = useCases;
    }

    void unbind() {
        bound = false;
    }

    /** The sensor's side: one captured frame. Frames the camera cannot pass on are closed. */
    public void deliver(ImageProxy frame) {
        if (bound && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            for (UseCase useCase : useCases) {
                if (useCase instanceof ImageAnalysis) {
                    ((ImageAnalysis) useCase).deliver(frame);
                    return;
                }
            }
        }
        frame.close();
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return torchState;
    }

    @Override
    public boolean hasFlashUnit() {
        return true;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        torchState.setValue(torch ? 1 : 0);
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        zoomState.setValue(new Zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, ratio))));
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        float linear = Math.max(0f, Math.min(1f, linearZoom));
        return setZoomRatio(MIN_ZOOM + linear * (MAX_ZOOM - MIN_ZOOM));
    }

    /** The device's fixed lens has nothing to move, so focusing is done at once. */
    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        return Futures.immediateFuture(null);
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX_ZOOM;
        }

        @Override
        public float getMinZoomRatio() {
            return MIN_ZOOM;
        }

        @Override
        public float getLinearZoom() {
            return (ratio - MIN_ZOOM) / (MAX_ZOOM - MIN_ZOOM);
        }
    }
}
