/*
 * A Consumer whose kind chooses the action. Kind 1 releases the Surface held as target when any
 * value arrives; every other kind ignores the value.
 */
package unnamed;

import android.view.Surface;

import java.util.function.Consumer;

public final class ConsumerAdapter implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public ConsumerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        // Kind 1: the camera is done with the surface.
        if (kind == 1) {
            ((Surface) target).release();
        }
    }
}
