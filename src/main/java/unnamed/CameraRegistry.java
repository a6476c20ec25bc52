/*
 * Holds cameras by key in insertion order, the cameras still being released, and the pending
 * deinit completer and future; lock guards these fields.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraRegistry {
    public final Object lock = new Object();
    public FutureCompleter deinitCompleter;
    public AsyncResult deinitFuture;
    public final Set<CameraEntry> releasing = new HashSet<>();
    public final Map<String, CameraEntry> cameras = new LinkedHashMap<>();
}
