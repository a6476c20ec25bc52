/*
 * A Runnable whose kind selects a completion step. Kind 11 records a finished camera release, kind
 * 13 completes a future with null, and every other kind does nothing.
 */
package unnamed;

public final class ListenerTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ListenerTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                // A camera released: the last one completes the registry's deinit.
                CameraRegistry registry = (CameraRegistry) first;
                // Holding the registry lock makes the removal and the empty check atomic against
                // other releases, so only the last release completes the deinit. The deinit
                // completer must be set before that last release arrives.
                synchronized (registry.lock) {
                    registry.releasing.remove(second);
                    if (registry.releasing.isEmpty()) {
                        registry.deinitCompleter.set(null);
                        // Clearing both fields lets a later deinit start fresh instead of reusing
                        // a finished future.
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            }
            case 13:
                ((FutureCompleter) second).set(null);
                return;
        }
    }
}
