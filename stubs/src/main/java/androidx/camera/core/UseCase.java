// Stand-in for CameraX's UseCase (camera-core 1.0.x, not served here): what a camera is bound for
// (Preview, ImageAnalysis).
package androidx.camera.core;

public abstract class UseCase {
    UseCase() {
    }
}
