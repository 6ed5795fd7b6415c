// Stand-in for CameraX's ImageAnalysis (camera-core 1.0.x, not served here): the use case that hands
// each camera frame to an analyzer on the analyzer's executor.
// The device delivers frames in the size the camera captures them, so the requested target size,
// aspect ratio and back-pressure strategy are only accepted.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private volatile Executor executor;
    private volatile Analyzer analyzer;

    ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** The camera's side: one captured frame goes to the analyzer, which closes it. */
    public void deliver(ImageProxy frame) {
        Analyzer current = analyzer;
        if (current == null) {
            frame.close();
            return;
        }
        executor.execute(() -> current.analyze(frame));
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetResolution(android.util.Size resolution) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
