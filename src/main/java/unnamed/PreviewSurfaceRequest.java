/*
 * Asks for a preview surface at a given resolution. Once a surface is provided, it records the
 * surface, the executor and the done callback.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class PreviewSurfaceRequest {
    public final Size resolution;
    public Surface surface;
    public Executor executor;
    public ConsumerAdapter onDone;

    public PreviewSurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    /**
     * A second call replaces all three recorded values.
     */
    public void provideSurface(Surface surface, Executor executor, ConsumerAdapter onDone) {
        this.surface = surface;
        this.executor = executor;
        this.onDone = onDone;
    }
}
