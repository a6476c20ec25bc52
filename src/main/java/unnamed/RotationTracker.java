/*
 * Keeps the latest device orientation reported by an OrientationEventListener, written under lock,
 * next to a map for observers.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.HashMap;
import java.util.Map;

public final class RotationTracker {
    public final Object lock = new Object();
    public final OrientationEventListener listener;
    public final Map<Object, Object> observers = new HashMap<>();
    /**
     * Holds -1 until the first event arrives. The listener can also report -1 itself, as
     * OrientationEventListener.ORIENTATION_UNKNOWN, when the device lies flat.
     */
    public int lastRotation = -1;

    public RotationTracker(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                synchronized (lock) {
                    lastRotation = orientation;
                }
            }
        };
    }
}
