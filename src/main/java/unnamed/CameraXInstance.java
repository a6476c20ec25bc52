/*
 * Bundles the camera runtime's shared parts: a single-thread scheduler, an executor supplied by
 * the caller, a camera registry and a rotation tracker that is built lazily. The tracker, and with
 * it its orientation listener, is constructed only on the first getValue call.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class CameraXInstance {
    public final ExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final Lazy rotationTracker;
    public final CameraRegistry cameraRegistry = new CameraRegistry();
    public final Executor executor;

    public CameraXInstance(Context context, Executor executor) {
        this.rotationTracker = new Lazy(() -> new RotationTracker(context));
        this.executor = executor;
    }

    /**
     * Both methods are synchronized, so threads racing on the first getValue run the supplier
     * once. A null from the supplier counts as not yet built, so the next call runs the supplier
     * again.
     */
    public static final class Lazy {
        private final Supplier<Object> supplier;
        private Object value;

        public Lazy(Supplier<Object> supplier) {
            this.supplier = supplier;
        }

        public synchronized boolean isInitialized() {
            return value != null;
        }

        public synchronized Object getValue() {
            if (value == null) {
                value = supplier.get();
            }
            return value;
        }
    }
}
