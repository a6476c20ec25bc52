package unnamed;

import io.flutter.view.TextureRegistry;

/**
 * A Flutter surface-producer callback that stores a kind code and a target object.
 */
public final class DispatchCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
