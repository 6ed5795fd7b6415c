// Stand-in for CameraX's ProcessCameraProvider (camera-lifecycle 1.0.x, not served here): binds the
// device's camera to a lifecycle owner for a set of use cases, and unbinds it again.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<LifecycleCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** The provider needs no start-up here, so the future is already done. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        LifecycleCamera camera = new LifecycleCamera(owner, Arrays.asList(useCases));
        cameras.add(camera);
        return camera;
    }

    public void unbindAll() {
        for (LifecycleCamera camera : cameras) {
            camera.unbind();
        }
        cameras.clear();
    }
}
