/*
 * Notified when a pending task finishes.
 */
package unnamed;

public interface TaskCompleteListener {
    void onComplete(PendingTask task);
}
