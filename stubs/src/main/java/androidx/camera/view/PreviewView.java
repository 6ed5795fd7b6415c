// Stand-in for CameraX's PreviewView (camera-view 1.0.0-alpha27, not served here): the view a Preview
// draws the camera picture on, and that maps touches on it to metering points of the frame.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory(getWidth(), getHeight());
    }
}
